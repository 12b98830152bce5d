/*
 * Adds single sign-on callback query parameters to a caller's Uri.Builder and returns that same
 * builder, changed in place.
 */
package com.zenlafen.sogo.utility;

import android.net.Uri;

public class SSOUtils {

    /**
     * 產生單點登入成功callback的url
     */
    public static Uri.Builder SSOSuccessCombination(Uri.Builder uri, String jwt, String redirectUrl) {
        // appendQueryParameter encodes each value, so a token or redirect URL containing '&' or
        // '=' cannot break the query.
        uri.appendQueryParameter("auth_token", jwt);
        uri.appendQueryParameter("from_src", "app");
        uri.appendQueryParameter("redirect_url", redirectUrl);
        return uri;
    }

    /**
     * 產生單點登入失敗callback的url
     */
    public static Uri.Builder SSOFailCombination(Uri.Builder uri, String jwt, String redirectUrl, String errorCode, String errorMsg) {
        uri.appendQueryParameter("auth_token", jwt);
        uri.appendQueryParameter("from_src", "app");
        uri.appendQueryParameter("redirect_url", redirectUrl);
        // Failure URLs carry the same three parameters as success, followed by error_code and
        // error_msg.
        uri.appendQueryParameter("error_code", errorCode);
        uri.appendQueryParameter("error_msg", errorMsg);
        return uri;
    }
}
