/*
 * Body that sends a list of branch notification settings to update for the account appId.
 */
package com.zenlafen.sogo.model.api.request;

import com.zenlafen.sogo.model.BranchNotificationSetting;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatchBranchNotificationSettingRequest extends CommonAccountRequest {

    @SerializedName("details")
    private List<BranchNotificationSetting> patchList;

    /**
     * Keeps the caller's list by reference, so changes to that list before serialization appear in
     * the request.
     */
    public PatchBranchNotificationSettingRequest(String appId, List<BranchNotificationSetting> patchList) {
        super(appId);
        this.patchList = patchList;
    }
}
