/*
 * Request body that hands appId to CommonAccountRequest and adds deleteType and deleteReason,
 * serialized by Gson under the same key names; both are positional Strings.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Deletes the member's account, with the reason the member picked.
 */
public class DeleteMemberRequest extends CommonAccountRequest {
    @SerializedName("deleteType")
    private String deleteType;

    @SerializedName("deleteReason")
    private String deleteReason;

    public DeleteMemberRequest(String appId, String deleteType, String deleteReason) {
        super(appId);
        this.deleteType = deleteType;
        this.deleteReason = deleteReason;
    }
}
