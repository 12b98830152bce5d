/*
 * Three boxed counts filled by Gson from keys of the same names; each stays null when its key is
 * absent, so unboxing needs a null check.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Unread message counts of the home member data.
 */
public class UnreadMessageCount {
    @SerializedName("totalCount")
    private Integer totalCount;

    @SerializedName("branchCount")
    private Integer branchCount;

    @SerializedName("personalCount")
    private Integer personalCount;

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getBranchCount() {
        return branchCount;
    }

    public Integer getPersonalCount() {
        return personalCount;
    }
}
