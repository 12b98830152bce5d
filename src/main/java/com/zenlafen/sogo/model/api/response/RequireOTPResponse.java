/*
 * Response holding one OTP string, read by Gson from the JSON key otpPW.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class RequireOTPResponse {
    /**
     * 需先取得的OTP密碼
     */
    @SerializedName("otpPW")
    private String otp;

    public String getOtp() {
        return otp;
    }
}
