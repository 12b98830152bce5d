/*
 * Body holding the app ID, branch ID and HCC event type for a branch-scoped HCC event call.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class HccEventBranchRequest {

    @SerializedName("appId")
    private String appId;
    @SerializedName("branchId")
    private String branchId;
    @SerializedName("hccEventType")
    private String hccEventType;

    public HccEventBranchRequest(String appId, String branchId, String eventType) {
        this.appId = appId;
        this.branchId = branchId;
        this.hccEventType = eventType;
    }

    /**
     * Private no-argument constructor; callers must supply all three values.
     */
    private HccEventBranchRequest() {
    }
}
