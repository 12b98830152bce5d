/*
 * Body naming one message by msgId for the account appId.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class NotificationMsgRequest extends CommonAccountRequest {

    @SerializedName("msgId")
    private String msgId;

    public NotificationMsgRequest(String appId, String msgId) {
        super(appId);
        this.msgId = msgId;
    }
}
