/*
 * Replacement for the 4399 SDK's web view callback: told when a page fails to load.
 */
package cn.m4399.operate.support.component.webview;

public interface WebViewCallback {
    void onLoadError(String url, String description);
}
