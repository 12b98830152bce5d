/*
 * Gson fills all four fields from keys of the same names; only branchId and memberType have
 * setters, so those two can be rewritten after parsing while clubType and endDate stay exactly as
 * received.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One club membership of the member (AccountInfo.clubTypes): a branch id and a member type
 * string such as "SOGO_BEAUTY", the form MembershipType.getMemberType() returns, with its club
 * type and end date.
 */
public class ClubType {

    /**
     * "branchId": "BRANCH_JS",
     * "memberType": "SOGO_BEAUTY"
     */
    @SerializedName("branchId")
    private
    String branchId;

    @SerializedName("memberType")
    private
    String memberType;

    @SerializedName("clubType")
    private String clubType;

    /**
     * ISO yyyy-MM-dd.
     */
    @SerializedName("endDate")
    private String endDate;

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

    public String getClubType() {
        return clubType;
    }

    /**
     * Returned as the raw string; no date parsing happens here, so a malformed value passes
     * through unchanged.
     */
    public String getEndDate() {
        return endDate;
    }
}
