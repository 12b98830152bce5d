/*
 * Request body pairing an account with an invoice carrier string, which Gson sends under the JSON
 * key carrierNo.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class SetInvoiceCarrierRequest extends CommonAccountRequest {
    @SerializedName("carrierNo")
    private String invoiceCarrier;

    public SetInvoiceCarrierRequest(String accountId, String invoiceCarrier) {
        super(accountId);

        this.invoiceCarrier = invoiceCarrier;
    }
}
