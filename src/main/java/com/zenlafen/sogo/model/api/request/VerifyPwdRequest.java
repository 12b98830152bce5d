/*
 * Request body pairing an account with a password string, which Gson sends under the JSON key
 * password.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class VerifyPwdRequest extends CommonAccountRequest {

    @SerializedName("password")
    private String pwd;


    public VerifyPwdRequest(String account, String pwd) {
        super(account);

        this.pwd = pwd;
    }
}
