/*
 * Holds one URL string from the JSON key redirectUrl, exposed read-only as redirectURL.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

/**
 *  付款頁面網址的response
 */
public class RedirectURLResponse {
    @SerializedName("redirectUrl")
    private String redirectURL;

    public String getRedirectURL() {
        return redirectURL;
    }
}
