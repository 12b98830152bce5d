/*
 * A read-only record of one coupon use, filled by Gson with the event name, coupon type, time,
 * place, face value, count and total amount.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class GiftUsage {

    // 活動名稱
    @SerializedName("eventName")
    private String event;

    // 兌換券類型
    @SerializedName("couponName")
    private String type;

    // 使用時間
    @SerializedName("usingTime")
    private String time;

    // 使用點名稱文字
    @SerializedName("usingBrand")
    private String branch;

    // 兌換券面額
    @SerializedName("denomination")
    private int denomination;

    // 數量
    @SerializedName("count")
    private int count;

    // 總面額
    @SerializedName("amt")
    private int amount;

    public String getEvent() {
        return event;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getBranch() {
        return branch;
    }

    public int getDenomination() {
        return denomination;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the "amt" value as sent; it is not recomputed from denomination and count.
     */
    public int getAmount() {
        return amount;
    }
}
