/*
 * Replacement for the 4399 SDK's web view: it loads a page for a callback and remembers which
 * page failed, so that a failed page is not taken for a good one.
 */
package cn.m4399.operate.support.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AlWebView extends WebView {
    private WebViewCallback callback;
    private String failedUrl;

    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void load(String url, WebViewCallback callback) {
        this.callback = callback;
        getSettings().setJavaScriptEnabled(true);
        reloadUrl(url);
    }

    /**
     * True for a page that finished without a load error.
     */
    public boolean isPageOk(String url) {
        return !TextUtils.isEmpty(url) && !url.equals(failedUrl);
    }

    public void goBackPage() {
        if (canGoBack()) {
            goBack();
        }
    }

    public void reloadUrl(String url) {
        failedUrl = null;
        loadUrl(url);
    }

    void onLoadError(String url, String description) {
        failedUrl = url;
        if (callback != null) {
            callback.onLoadError(url, description);
        }
    }
}
