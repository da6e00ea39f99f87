/*
 * Replacement for the 4399 SDK's web view client: a main page that fails to load is reported to
 * the view's callback.
 */
package cn.m4399.operate.support.component.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AlWebViewClient extends WebViewClient {
    private final AlWebView webView;

    public AlWebViewClient(Context context, AlWebView webView) {
        this.webView = webView;
    }

    /**
     * The framework calls this for the main frame only.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webView.onLoadError(failingUrl, description);
    }
}
