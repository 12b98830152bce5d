/*
 * Login body that sends the phone number, password and push token.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("phoneNo")
    private String phone;
    @SerializedName("password")
    private String pwd;
    @SerializedName("pushToken")
    private String pushToken;

    public LoginRequest(String phone, String pwd, String pushToken) {
        this.phone = phone;
        this.pwd = pwd;
        this.pushToken = pushToken;
    }

    /**
     * Private no-argument constructor; callers must use the three-argument form.
     */
    private LoginRequest() {
    }
}
