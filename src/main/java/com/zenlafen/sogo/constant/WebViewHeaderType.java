package com.zenlafen.sogo.constant;

/**
 * Header layouts for the in-app WebView, each with a Chinese description label.
 */
public enum WebViewHeaderType {
    DEFAULT("預設"),
    ONLY_RIGHT_CLOSE("僅右側關閉"),
    ONLY_LEFT_BACK("僅左側反回"),
    ;

    private final String message;

    WebViewHeaderType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
