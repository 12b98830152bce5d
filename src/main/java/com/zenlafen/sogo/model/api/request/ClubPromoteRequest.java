/*
 * Body holding a branch and a member type for the club promotion call.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class ClubPromoteRequest {

    @SerializedName("branchId")
    private String branchId;
    @SerializedName("memberType")
    private String memberType;

    /**
     * The no-argument form leaves both fields null, so the serialized body is empty.
     */
    public ClubPromoteRequest() {}

    public ClubPromoteRequest(String branchId, String memberType) {
        this.branchId = branchId;
        this.memberType = memberType;
    }
}
