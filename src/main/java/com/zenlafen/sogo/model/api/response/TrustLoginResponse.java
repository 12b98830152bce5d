/*
 * Gson builds this through its implicit no-argument constructor, so the initializers run first and
 * a key absent from the JSON leaves its field as the empty string.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Callers read both values without a null check, also on failure, so both start as "".
 */
public class TrustLoginResponse {
    @SerializedName("authToken")
    private String authToken = "";

    @SerializedName("msg")
    private String msg = "";

    public String getAuthToken() {
        return authToken;
    }

    public String getMsg() {
        return msg;
    }
}
