/*
 * Body that looks up an account's app ID from a phone number and the last digits of its ID number.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class QueryAppIdRequest {

    @SerializedName("phoneNo")
    private String phone;
    @SerializedName("checkIdNo")
    private String idNoLastDigits;

    public QueryAppIdRequest(String phone, String idNoLastDigits) {
        this.phone = phone;
        this.idNoLastDigits = idNoLastDigits;
    }
}
