package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson pair of a branch id and a member type string such as "SOGO_BEAUTY", the form
 * MembershipType.getMemberType() returns.
 */
public class ClubTypes {

    /**
     * "branchId": "3",
     * "memberType": "SOGO_BEAUTY"
     */
    @SerializedName("branchId")
    private
    String branchId;

    @SerializedName("memberType")
    private
    String memberType;

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }
}
