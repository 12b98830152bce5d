/*
 * Request body that carries an account together with a branch code, invoice date, invoice number
 * and card number, each sent under the JSON key written beside it.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class RegisterInvoiceCardRequest extends CommonAccountRequest {
    @SerializedName("branchCd")
    String branchCd;
    @SerializedName("invDate")
    String invDate;
    @SerializedName("invNo")
    String invNo;
    @SerializedName("cardNo")
    String cardNo;

    /**
     * Values are stored as given, with no format or null check.
     */
    public RegisterInvoiceCardRequest(String account, String branchCd, String invDate, String invNo, String cardNo) {
        super(account);

        this.branchCd = branchCd;
        this.invDate = invDate;
        this.invNo = invNo;
        this.cardNo = cardNo;
    }
}
