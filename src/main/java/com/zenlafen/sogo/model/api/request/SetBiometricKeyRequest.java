/*
 * Request body that hands appId to CommonAccountRequest and sends key under authenticateKey.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class SetBiometricKeyRequest extends CommonAccountRequest {
    @SerializedName("authenticateKey")
    private String key;

    public SetBiometricKeyRequest(String appId, String key) {
        super(appId);
        this.key = key;
    }
}
