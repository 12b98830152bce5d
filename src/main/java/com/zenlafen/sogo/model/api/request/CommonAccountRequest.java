package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

//This class serves as a common super class for some request that have only 'appId' as a root field.
public class CommonAccountRequest {

    @SerializedName("appId")
    private String appId;

    /**
     * Stores the value as given; a null appId stays null.
     */
    public CommonAccountRequest(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Lets subclasses such as HccEventRequest start with appId null.
     */
    protected CommonAccountRequest() {
    }
}
