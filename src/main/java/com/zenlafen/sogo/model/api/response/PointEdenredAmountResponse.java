/*
 * Response holding one int total from the JSON key totalCount, 0 when absent.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class PointEdenredAmountResponse {
    @SerializedName("totalCount")
    private int totalAmount;

    public int getTotalAmount() {
        return totalAmount;
    }
}
