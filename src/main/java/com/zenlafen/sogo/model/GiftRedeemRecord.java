/*
 * Gson maps eventName, couponName, exchangeTime and exchangeSource onto name, type, time and
 * source, so the getters follow the field names, not the keys. count is an int and reads 0 when
 * its key is absent.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where a gift came from: the event, the coupon, when and through which channel, and how many.
 */
public class GiftRedeemRecord {
    @SerializedName("eventName")
    private String name;

    @SerializedName("couponName")
    private String type;

    @SerializedName("exchangeTime")
    private String time;

    @SerializedName("exchangeSource")
    private String source;

    @SerializedName("count")
    private int count;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getSource() {
        return source;
    }

    public int getCount() {
        return count;
    }
}
