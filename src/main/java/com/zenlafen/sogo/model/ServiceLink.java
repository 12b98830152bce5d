/*
 * Wraps a single service URL read by Gson from the iaServiceUrl key, with a setter for replacing
 * it after parsing.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class ServiceLink {
    @SerializedName("iaServiceUrl")
    private String iaServiceUrl;

    public String getIaServiceUrl() {
        return iaServiceUrl;
    }

    public void setIaServiceUrl(String iaServiceUrl) {
        this.iaServiceUrl = iaServiceUrl;
    }
}
