/*
 * Login result parsed by Gson: an app id, an API token, and two booleans mapped from changePW and
 * otpPage; being primitives, the booleans read false when their keys are absent.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("appId")
    private String appId;

    @SerializedName("apiToken")
    private String apiToken;

    @SerializedName("changePW")
    private boolean changePwdNeeded;

    @SerializedName("otpPage")
    private boolean checkOTPNeeded;

    public String getAppId() {
        return appId;
    }

    public String getApiToken() {
        return apiToken;
    }

    public boolean isChangePwdNeeded() {
        return changePwdNeeded;
    }

    public boolean isCheckOTPNeeded() {
        return checkOTPNeeded;
    }
}
