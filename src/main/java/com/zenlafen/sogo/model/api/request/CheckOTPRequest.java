/*
 * OTP verification body carrying the ID number, phone number, one-time password and an optional
 * push token.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class CheckOTPRequest {


    @SerializedName("idNo")
    private String idNo;
    @SerializedName("phoneNo")
    private String phone;
    @SerializedName("otpPW")
    private String otp;
    @SerializedName("pushToken")
    private String pushToken;

    public CheckOTPRequest(String idNo, String phone, String otp, String pushToken) {
        this.idNo = idNo;
        this.phone = phone;
        this.otp = otp;
        this.pushToken = pushToken;
    }

    /**
     * Form without a push token. pushToken stays null and is omitted from the serialized JSON.
     */
    public CheckOTPRequest(String idNo, String phone, String otp) {
        this.idNo = idNo;
        this.phone = phone;
        this.otp = otp;
        this.pushToken = null;
    }
}
