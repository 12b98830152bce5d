/*
 * Gson reads eventName, couponName and exchangeTime into name, type and time; source comes from a
 * key named source, not the exchangeSource key GiftRedeemRecord uses.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * What one invoice was exchanged for.
 */
public class PurchaseRedeemRecord {
    @SerializedName("eventName")
    private String name;

    @SerializedName("couponName")
    private String type;

    @SerializedName("exchangeTime")
    private String time;

    @SerializedName("source")
    private String source;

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
}
