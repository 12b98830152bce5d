/*
 * Body for calls that take an app ID and a branch ID. Subclasses add their own fields on top of
 * these two.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * 包含所有的 appId 及 branchId 欄位所使用到的 api
 */
public class CommonBranchRequest {

    @SerializedName("appId")
    private String appId;
    @SerializedName("branchId")
    private String branchId;

    public CommonBranchRequest(String appId, String branchId) {
        this.appId = appId;
        this.branchId = branchId;
    }

    /**
     * Branch-only form: appId is null and is dropped from the JSON.
     */
    public CommonBranchRequest(String branchId) {
        this.appId = null;
        this.branchId = branchId;
    }

    /**
     * Private no-argument constructor. Code outside this class cannot create a body with no
     * branch.
     */
    private CommonBranchRequest() {
    }
}
