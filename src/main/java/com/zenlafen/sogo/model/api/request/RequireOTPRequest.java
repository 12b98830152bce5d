/*
 * Request body with one value, the phone number, sent by Gson as phoneNo.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class RequireOTPRequest {
    @SerializedName("phoneNo")
    private String phone;

    public RequireOTPRequest(String phone) {
        this.phone = phone;
    }
}
