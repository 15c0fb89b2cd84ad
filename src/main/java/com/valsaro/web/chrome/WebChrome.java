/*
 * Wraps another WebChromeClient and forwards a fixed set of callbacks to it, so subclasses can
 * override one callback and keep the rest. Callbacks not overridden here use WebChromeClient's
 * defaults instead of reaching the wrapped client.
 */
package com.valsaro.web.chrome;

import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.applog.tracker.Tracker;

/**
 *
 * chrome 扩展类
 */

public class WebChrome extends WebChromeClient {

    /**
     * Dereferenced by every forwarding method, so it must not be null.
     */
    WebChromeClient client;

    public WebChrome(WebChromeClient mWebChromeClient) {
        this.client = mWebChromeClient;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress is reported to the Tracker before being forwarded.
        Tracker.onProgressChanged(this, view, newProgress);
        client.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Forwarding keeps the wrapped client's return value, which tells WebView whether the
        // alert was handled.
        return client.onJsAlert(view, url, message, result);
    }

    @Override
    public void onHideCustomView() {
        client.onHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        client.onShowCustomView(view, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        client.onPermissionRequest(request);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(view, title);
    }
}
