/*
 * Holds one redeemable coupon event parsed by Gson, mapping server keys to differently named
 * fields: exchangeKey to key, couponName to type, dateRange to period and canExchange to
 * redeemable. The int and boolean fields default to 0 and false when the JSON omits them, while
 * the Strings stay null.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class RedeemEvent {
    @SerializedName("exchangeKey")
    private String key;

    @SerializedName("eventName")
    private String name;

    @SerializedName("couponName")
    private String type;

    @SerializedName("dateRange")
    private String period;

    /**
     * Branch names and branch ids each arrive as a single String; the setters let callers replace
     * them after parsing.
     */
    @SerializedName("usingBranchNames")
    private String usableBranch;

    @SerializedName("usingBranchIds")
    private String usingBranchIds;

    /**
     * denomination, count and amt are stored separately; getAmount returns amt as parsed and does
     * not compute it from the other two.
     */
    @SerializedName("denomination")
    private int denomination;

    @SerializedName("count")
    private int count;

    @SerializedName("amt")
    private int amount;

    @SerializedName("canExchange")
    private boolean redeemable;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPeriod() {
        return period;
    }

    public String getUsableBranch() {
        return usableBranch;
    }

    public void setUsableBranch(String usableBranch) {
        this.usableBranch = usableBranch;
    }

    public String getUsingBranchIds() {
        return usingBranchIds;
    }

    public void setUsingBranchIds(String usingBranchIds) {
        this.usingBranchIds = usingBranchIds;
    }

    public int getDenomination() {
        return denomination;
    }

    public int getCount() {
        return count;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isRedeemable() {
        return redeemable;
    }
}
