/*
 * Body that adds an HCC event type to the account appId.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class HccEventRequest extends CommonAccountRequest {

    @SerializedName("hccEventType")
    private String hccEventType;

    public HccEventRequest(String appId, String hccEventType) {
        super(appId);

        this.hccEventType = hccEventType;
    }

    /**
     * Protected no-argument form for subclasses; it leaves both appId and hccEventType null.
     */
    protected HccEventRequest() {
    }
}
