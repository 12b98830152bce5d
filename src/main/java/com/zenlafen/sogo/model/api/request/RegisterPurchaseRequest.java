/*
 * Request body pairing an account with one string of purchase data, which Gson writes under the
 * key invoiceDataStr.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class RegisterPurchaseRequest extends CommonAccountRequest {
    @SerializedName("invoiceDataStr")
    private String purchaseData;

    public RegisterPurchaseRequest(String account, String purchaseData) {
        super(account);
        this.purchaseData = purchaseData;
    }
}
