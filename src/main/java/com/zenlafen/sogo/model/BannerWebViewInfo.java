/*
 * Immutable holder of a banner's Uri, an optional action flag and a WebView switch, all fixed at
 * construction with no setters.
 */
package com.zenlafen.sogo.model;

import android.net.Uri;

/**
 * Built in code rather than from JSON: the banner's SSO Uri, the action flag handed to the
 * WebView, and whether to open it in the WebView at all.
 */
public class BannerWebViewInfo {
    private final Uri uri;
    /**
     * Boxed, so it may be null as well as true or false.
     */
    private final Boolean action;
    private final boolean webView;

    public BannerWebViewInfo(Uri uri, Boolean action, boolean webView) {
        this.uri = uri;
        this.action = action;
        this.webView = webView;
    }

    public Uri getUri() {
        return uri;
    }

    public Boolean getAction() {
        return action;
    }

    public boolean isWebView() {
        return webView;
    }
}
