/*
 * Holds the biometric flag from supBiometric as a Boolean, so callers must handle null as well as
 * true and false.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class QueryBiometricResponse {
    @SerializedName("supBiometric")
    private Boolean supBiometric;

    public Boolean getSupBiometric() {
        return supBiometric;
    }

    public void setSupBiometric(Boolean supBiometric) {
        this.supBiometric = supBiometric;
    }
}
