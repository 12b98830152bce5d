/*
 * Holds unread notification counts parsed by Gson: a total, branch and personal counts, and a map
 * of counts by key.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NotificationUnreadInfo {
    /**
     * Boxed, so a missing key leaves it null, and unboxing it without a check throws
     * NullPointerException; the int fields below fall back to 0 instead.
     */
    @SerializedName("totalCount")
    private Integer totalCount;

    @SerializedName("branchCount")
    private int branchCount;

    @SerializedName("personalCount")
    private int personalCount;

    @SerializedName("branchCountMap")
    private Map<String, Integer> branchCountMap;

    public Integer getTotalCount() {
        return totalCount;
    }

    public int getBranchCount() {
        return branchCount;
    }

    public int getPersonalCount() {
        return personalCount;
    }

    public Map<String, Integer> getBranchCountMap() {
        return branchCountMap;
    }
}
