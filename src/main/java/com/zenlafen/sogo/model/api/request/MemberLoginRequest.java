/*
 * Write-only request body whose five fields Gson sends under account, password, phoneNo, otpPW and
 * pushToken.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Member login. Values left null are not sent.
 */
public class MemberLoginRequest {
    @SerializedName("account")
    private String account;

    @SerializedName("password")
    private String password;

    @SerializedName("phoneNo")
    private String phone;

    @SerializedName("otpPW")
    private String otp;

    @SerializedName("pushToken")
    private String pushToken;

    /**
     * Five positional String arguments, so a swapped pair such as phone and otp compiles silently
     * and sends values under the wrong keys.
     */
    public MemberLoginRequest(String account, String password, String phone, String otp, String pushToken) {
        this.account = account;
        this.password = password;
        this.phone = phone;
        this.otp = otp;
        this.pushToken = pushToken;
    }
}
