/*
 * Holds an amount from couponAmt and a type from couponType; the amount is an Integer, so an
 * absent key yields null.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * 電子禮券可換金額 的 response 資料結構
 */
public class PointGiftAmountResponse {
    @SerializedName("couponAmt")
    private Integer totalAmount;

    @SerializedName("couponType")
    private int couponType;

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public int getCouponType() {
        return couponType;
    }
}
