/*
 * Gson reads eventName into name and the other keys into same-named fields; startDate and endDate
 * stay raw strings with no parsing or range check here.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A "spend and get a gift" event of a branch.
 */
public class PurchaseGiftEvent {
    @SerializedName("eventName")
    private String name;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("detailURL")
    private String detailURL;

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDetailURL() {
        return detailURL;
    }
}
