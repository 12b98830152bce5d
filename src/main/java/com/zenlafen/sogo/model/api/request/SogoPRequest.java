/*
 * Request body for the Sogo+ calls, carrying an account id and an event type string sent as
 * sccEventType; the type can be read or replaced before the body is sent.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Sogo+ 廣告查詢 / 點過廣告
 */
public class SogoPRequest extends CommonAccountRequest {
    @SerializedName("sccEventType")
    private String sccEventType;

    public SogoPRequest(String appId, String sccEventType) {
        super(appId);
        this.sccEventType = sccEventType;
    }

    public String getSccEventType() {
        return sccEventType;
    }

    public void setSccEventType(String sccEventType) {
        this.sccEventType = sccEventType;
    }
}
