/*
 * Body that sends the account appId and whether the device supports biometrics.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class HGPWebRequest extends CommonAccountRequest {

    @SerializedName("supBiometric")
    private boolean isSupBiometric;

    public HGPWebRequest(boolean isSupBiometric, String appId) {
        super(appId);
        this.isSupBiometric = isSupBiometric;
    }
}
