/*
 * Write-only request body: Gson sends phone as phoneNo, idNoLastDigits as checkIdNo and otp as
 * otpPW, with newPassword under its own name.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Resets the password with the phone, the last ID characters and the SMS code. The new password
 * is sent as typed.
 */
public class ForgetPwRequest {
    @SerializedName("phoneNo")
    private String phone;

    @SerializedName("newPassword")
    private String newPassword;

    @SerializedName("checkIdNo")
    private String idNoLastDigits;

    @SerializedName("otpPW")
    private String otp;

    /**
     * All four arguments are Strings, so an argument-order mistake still compiles.
     */
    public ForgetPwRequest(String phone, String newPassword, String idNoLastDigits, String otp) {
        this.phone = phone;
        this.newPassword = newPassword;
        this.idNoLastDigits = idNoLastDigits;
        this.otp = otp;
    }
}
