package com.cynolia.android.start;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * The host (Robolectric) renders no pages and never ends a load. Here, as in a browser, each page load that the app
 * starts ends, on the main thread: the client hears onPageStarted and onPageFinished, the chrome client the progress
 * of 100. A javascript: URL runs in the page and loads none.
 */
@Implements(WebView.class)
public class ShadowBrowserWebView extends ShadowWebView {
    @RealObject
    private WebView web;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url != null && !url.startsWith("javascript:")) {
            finishLoad(url);
        }
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        finishLoad(baseUrl == null ? "about:blank" : baseUrl);
    }

    private void finishLoad(String url) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (wasDestroyCalled()) {
                return;
            }
            WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onPageStarted(web, url, null);
            }
            if (getWebChromeClient() != null) {
                getWebChromeClient().onProgressChanged(web, 100);
            }
            if (client != null) {
                client.onPageFinished(web, url);
            }
        });
    }
}
