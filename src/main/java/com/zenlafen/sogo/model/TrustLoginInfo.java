/*
 * Bundles a Uri with two flags, one for embedded WebView use and one named action, all set
 * together in the constructor; the getters and setters only read and write them, and nothing here
 * is serialized.
 */
package com.zenlafen.sogo.model;

import android.net.Uri;

public class TrustLoginInfo {
    private Uri uri;
    private boolean useEmbedWebView;
    private boolean action;

    public TrustLoginInfo(Uri uri, boolean useEmbedWebView, boolean action) {
        this.uri = uri;
        this.useEmbedWebView = useEmbedWebView;
        this.action = action;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isUseEmbedWebView() {
        return useEmbedWebView;
    }

    public void setUseEmbedWebView(boolean useEmbedWebView) {
        this.useEmbedWebView = useEmbedWebView;
    }

    public boolean isAction() {
        return action;
    }

    public void setAction(boolean action) {
        this.action = action;
    }
}
