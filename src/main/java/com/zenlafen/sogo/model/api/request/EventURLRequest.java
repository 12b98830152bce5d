/*
 * Body that pairs the account appId with an action ID sent under the key actionId.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class EventURLRequest extends CommonAccountRequest {

    @SerializedName("actionId")
    private String eventCode;

    public EventURLRequest(String appId, String eventCode) {
        super(appId);
        this.eventCode = eventCode;
    }
}
