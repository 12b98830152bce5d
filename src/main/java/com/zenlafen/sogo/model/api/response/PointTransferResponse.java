/*
 * Response holding a single phone number string, read from the JSON key phoneNo.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * 點數轉贈 回傳
 */

public class PointTransferResponse {
    @SerializedName("phoneNo")
    private String phoneNo;

    public String getPhoneNo() {
        return phoneNo;
    }
}
