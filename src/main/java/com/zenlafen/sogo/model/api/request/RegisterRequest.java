/*
 * Write-only request body whose five fields Gson sends under idNo, phoneNo, otpPW, password and
 * pushToken.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Registers a member with ID number, phone, SMS code and password.
 */
public class RegisterRequest {
    @SerializedName("idNo")
    private String idNo;

    @SerializedName("phoneNo")
    private String phone;

    @SerializedName("otpPW")
    private String otp;

    @SerializedName("password")
    private String password;

    @SerializedName("pushToken")
    private String pushToken;

    /**
     * Argument order is idNo, phone, otp, password, pushToken, unlike MemberLoginRequest, which
     * takes password before phone and otp; all are Strings, so a mix-up compiles.
     */
    public RegisterRequest(String idNo, String phone, String otp, String password, String pushToken) {
        this.idNo = idNo;
        this.phone = phone;
        this.otp = otp;
        this.password = password;
        this.pushToken = pushToken;
    }
}
