/*
 * Request body for redeeming a key against an account; Gson sends the key under the JSON name
 * exchangeKey.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * 折價券換點
 */

public class RedeemRequest extends CommonAccountRequest {
    @SerializedName("exchangeKey")
    private String redeemKey;

    public RedeemRequest(String account, String redeemKey) {
        super(account);
        this.redeemKey = redeemKey;
    }
}
