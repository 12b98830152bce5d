/*
 * One branch's push switch as read from and sent to the server; Gson fills it through the
 * no-argument constructor, while the two-argument one builds patch items.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Push notifications on or off for one branch.
 */
public class BranchNotificationSetting {
    @SerializedName("branchId")
    private String branchId;

    @SerializedName("branchName")
    private String branchName;

    @SerializedName("enabled")
    private boolean enabled;

    public BranchNotificationSetting() {
    }

    /**
     * For patch lists, which need only the branch and the new state.
     */
    public BranchNotificationSetting(String branchId, boolean enabled) {
        this.branchId = branchId;
        this.enabled = enabled;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The only mutator, so a read list can be toggled in place and sent back; branchName stays
     * null on patch items.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
