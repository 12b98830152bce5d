/*
 * Groups a list of ClubPromoteInfo entries under a member type and a branch ID, mapped to the JSON
 * keys memberType, branchId and clubPromote.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClubPromoteBean {

    @SerializedName("memberType")
    private String memberType;

    @SerializedName("branchId")
    private String branchId;

    @SerializedName("clubPromote")
    private List<ClubPromoteInfo> clubPromoteInfos;

    /**
     * Keeps the list reference it is given without copying it, so later changes by the caller show
     * here. A null list is accepted.
     */
    public ClubPromoteBean(final String memberType, final String branchId,
                           final List<ClubPromoteInfo> clubPromoteInfos) {
        this.memberType = memberType;
        this.branchId = branchId;
        this.clubPromoteInfos = clubPromoteInfos;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(final String memberType) {
        this.memberType = memberType;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(final String branchId) {
        this.branchId = branchId;
    }

    /**
     * Returns the list it holds. Its JSON key is "clubPromote", not the field's name.
     */
    public List<ClubPromoteInfo> getClubPromoteInfos() {
        return clubPromoteInfos;
    }

    public void setClubPromoteInfos(final List<ClubPromoteInfo> clubPromoteInfos) {
        this.clubPromoteInfos = clubPromoteInfos;
    }
}
