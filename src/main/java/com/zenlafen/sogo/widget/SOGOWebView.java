/*
 * A WebView subclass whose four constructors mirror WebView's. Each one routes the incoming
 * Context through getFixedContext before calling super.
 */
package com.zenlafen.sogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SOGOWebView extends WebView {
    public SOGOWebView(@NonNull Context context) {
        super(getFixedContext(context));
    }

    public SOGOWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public SOGOWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    public SOGOWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the context it receives unchanged, so each constructor hands WebView the caller's
     * own context.
     */
    private static Context getFixedContext(Context context) {
        return context;
    }
}
