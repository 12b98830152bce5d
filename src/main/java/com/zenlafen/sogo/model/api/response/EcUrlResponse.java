/*
 * Response holding one URL string from the JSON key ecUrl, readable and replaceable, and also
 * constructible directly with a URL.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * 查可刷點 EC平台網址
 */

public class EcUrlResponse {
    @SerializedName("ecUrl")
    private String ecUrl;

    public String getEcUrl() {
        return ecUrl;
    }

    public void setEcUrl(String ecUrl) {
        this.ecUrl = ecUrl;
    }

    public EcUrlResponse(String ecUrl) {
        this.ecUrl = ecUrl;
    }
}
