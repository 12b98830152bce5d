/*
 * Request body with one value, serialized by Gson under phoneNo; it has no getter.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks whether a phone number already belongs to a member.
 */
public class CheckPhoneRequest {
    @SerializedName("phoneNo")
    private String phone;

    public CheckPhoneRequest(String phone) {
        this.phone = phone;
    }
}
