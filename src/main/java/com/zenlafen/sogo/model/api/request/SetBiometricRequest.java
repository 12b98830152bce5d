/*
 * Request body setting the biometric flag for an account; the constructor hands appId to the
 * account base constructor, and the flag can still be changed through its setter before
 * serialization.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class SetBiometricRequest extends CommonAccountRequest {
    @SerializedName("supBiometric")
    private boolean supBiometric;

    public SetBiometricRequest(String appId, boolean supBiometric) {
        super(appId);
        this.supBiometric = supBiometric;
    }

    public void setSupBiometric(boolean supBiometric) {
        this.supBiometric = supBiometric;
    }

    public boolean isSupBiometric() {
        return supBiometric;
    }
}
