/*
 * Request body with one value, sent by Gson as phoneNo; it has no getter and is only serialized.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for an SMS code to be sent to the phone number.
 */
public class SendOtpRequest {
    @SerializedName("phoneNo")
    private String phone;

    public SendOtpRequest(String phone) {
        this.phone = phone;
    }
}
