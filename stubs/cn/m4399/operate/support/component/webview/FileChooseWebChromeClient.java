/*
 * Replacement for the 4399 SDK's chrome client: a page's file input asks for a file with an
 * activity result of the screen's fragment, and the picked file goes back to the page.
 */
package cn.m4399.operate.support.component.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooseWebChromeClient extends WebChromeClient {
    private static final int REQUEST_FILE = 4399;
    private final Fragment fragment;
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooseWebChromeClient(Fragment fragment, AlWebView webView) {
        this.fragment = fragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        fragment.startActivityForResult(intent, REQUEST_FILE);
        return true;
    }

    /**
     * Other request codes are not the file chooser's and are left alone. A cancelled pick hands
     * the page no file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || filePathCallback == null) {
            return;
        }
        Uri picked = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        filePathCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
        filePathCallback = null;
    }
}
