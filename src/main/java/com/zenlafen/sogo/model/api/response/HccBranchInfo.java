/*
 * Branch id and name as Gson reads them from keys of the same names; no setters, so they stay as
 * received.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * A branch that holds HAPPY GO point events of the asked type.
 */
public class HccBranchInfo {
    @SerializedName("branchId")
    private String branchId;

    @SerializedName("branchName")
    private String branchName;

    public String getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }
}
