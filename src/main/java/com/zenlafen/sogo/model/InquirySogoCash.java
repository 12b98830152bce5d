/*
 * Carries three point figures parsed by Gson from the keys totalPoint, expiryThisMonthPoint and
 * expirySixMonthPoints.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class InquirySogoCash {
    /**
     * All three are Strings as sent in the JSON; arithmetic or comparison needs parsing first, and
     * an absent key leaves the field null.
     */
    @SerializedName("totalPoint")
    private String totalPoint;

    @SerializedName("expiryThisMonthPoint")
    private String expiryThisMonthPoint;

    @SerializedName("expirySixMonthPoints")
    private String expirySixMonthPoints;

    public String getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    public String getExpiryThisMonthPoint() {
        return expiryThisMonthPoint;
    }

    public void setExpiryThisMonthPoint(String expiryThisMonthPoint) {
        this.expiryThisMonthPoint = expiryThisMonthPoint;
    }

    public String getExpirySixMonthPoints() {
        return expirySixMonthPoints;
    }

    public void setExpirySixMonthPoints(String expirySixMonthPoints) {
        this.expirySixMonthPoints = expirySixMonthPoints;
    }
}
