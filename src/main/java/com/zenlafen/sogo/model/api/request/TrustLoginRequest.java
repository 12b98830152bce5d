/*
 * Request body holding only an app id, sent as appId; the no-argument constructor leaves it null.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class TrustLoginRequest {
    @SerializedName("appId")
    private String appId;

    public TrustLoginRequest(String appId) {
        this.appId = appId;
    }

    public TrustLoginRequest() {}
}
