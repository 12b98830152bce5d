/*
 * Bridge object that the pay page's JavaScript calls, turning each page call into a JsCallback
 * method on the host activity. Every bridge method forwards to the callback and throws a
 * RuntimeException if none was given. errorNotice also turns the page's JSON into ErrorData before
 * forwarding it. All of these calls arrive on the WebView's bridge thread, not the main thread.
 */
package com.zenlafen.sogo.ui.happygo;

import android.webkit.JavascriptInterface;

import com.zenlafen.sogo.utility.Converter;
import com.google.gson.annotations.SerializedName;

import timber.log.Timber;

public class HPGPayJsImplement {
    /**
     * Every method except getInstallationUid returns nothing and is called off the main thread, so
     * implementers must move UI work to the main thread themselves, as HPGPayActivity does with
     * runOnUiThread.
     */
    public interface JsCallback {
        String getInstallationUid();

        void increaseBrightness();

        void resetBrightness();

        void openExternalBrowser(String url);

        void showErrorNotice(ErrorData data);

        void showSessionTimeout();

        void onCloseRequired();

        void onSetAuthenticateKey(String uid);

        void onClearAuthenticateKey();

        void onUpdAuthenticateKey(String uid);
    }

    /**
     * The SerializedName keys return_code and return_msg map the page's JSON fields onto these two
     * values.
     */
    public class ErrorData {
        @SerializedName("return_code")
        private String returnCode;

        @SerializedName("return_msg")
        private String returnMessage;

        public String getReturnCode() {
            return returnCode;
        }

        public String getReturnMessage() {
            return returnMessage;
        }
    }

    private JsCallback callback;

    public HPGPayJsImplement(JsCallback callback) {
        this.callback = callback;
    }

    /**
     * The uid returned here goes straight back to the calling script as the call's result.
     */
    @JavascriptInterface
    public String getAppChannelCode() {
        if (callback != null) return callback.getInstallationUid();
        throw new RuntimeException("Callback object does not delegated!");
    }

    /**
     * Bridge method names are the exact names the page calls, so spellings such as
     * incressBrightness and the capitalised key methods must stay as they are.
     */
    @JavascriptInterface
    public void incressBrightness() {
        if (callback != null) callback.increaseBrightness();
        else throw new RuntimeException("Callback object does not delegated!");
    }

    @JavascriptInterface
    public void resetBrightness() {
        if (callback != null) callback.resetBrightness();
        else throw new RuntimeException("Callback object does not delegated!");
    }

    @JavascriptInterface
    public void openExternalBrowser(String url) {
        if (callback != null) {
            Timber.d("Required to open external browser. URL: %s", url);
            callback.openExternalBrowser(url);
        } else {
            throw new RuntimeException("Callback object does not delegated!");
        }
    }

    @JavascriptInterface
    public void errorNotice(String jsonData) {
        if (callback != null) {
            Timber.e("Receive errorNotice: %s", jsonData);
            // Any exception from parsing, or from the callback itself, leads to
            // showErrorNotice(null), which the activity shows with the generic error title.
            try {
                ErrorData data = Converter.jsonToObject(jsonData, ErrorData.class);
                callback.showErrorNotice(data);
            } catch (Exception e) {
                Timber.e(e, "Cannot parse jsonData for errorNotice");
                callback.showErrorNotice(null);
            }
        } else {
            throw new RuntimeException("Callback object does not delegated!");
        }
    }

    @JavascriptInterface
    public void sessionTimeout() {
        if (callback != null) callback.showSessionTimeout();
        else throw new RuntimeException("Callback object does not delegated!");
    }

    @JavascriptInterface
    public void closeWebView() {
        if (callback != null) {
            callback.onCloseRequired();
        } else {
            throw new RuntimeException("Callback object does not delegated!");
        }

    }

    @JavascriptInterface
    public void SetAuthenticateKey(String uid) {
        if (callback != null) {
            callback.onSetAuthenticateKey(uid);
        } else {
            throw new RuntimeException("Callback object does not delegated!");
        }

    }

    @JavascriptInterface
    public void UpdateAuthenticateKey(String uid) {
        if (callback != null) {
            callback.onUpdAuthenticateKey(uid);
        } else {
            throw new RuntimeException("Callback object does not delegated!");
        }

    }

    @JavascriptInterface
    public void ClearAuthenticateKey() {
        if (callback != null) {
            callback.onClearAuthenticateKey();
        } else {
            throw new RuntimeException("Callback object does not delegated!");
        }
    }
}
