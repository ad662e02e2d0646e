package com.altavel.adsdk.webview;

import android.webkit.WebView;

public interface WZAdWebViewCallback {
    void onPageStarted();
    void onWebViewClick(WebView v,boolean isWebvConfig);

    void onWebViewLoadFinish(WebView view);
}
