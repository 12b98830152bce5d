/*
 * Coupon total from the server; totalAmount is boxed and may be null, so read it only after
 * checking status.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * status "AVAILABLE" means totalAmount can be shown.
 */
public class CouponBalance {
    @SerializedName("status")
    private String status;

    @SerializedName("totalAmount")
    private Integer totalAmount;

    public String getStatus() {
        return status;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }
}
