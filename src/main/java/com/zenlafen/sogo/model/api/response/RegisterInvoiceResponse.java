/*
 * Holds the branch code, invoice date and invoice number from the response; each starts empty, so
 * an absent key leaves it empty rather than null.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class RegisterInvoiceResponse {
    @SerializedName("branchCd")
    String branchCd = "";

    @SerializedName("invDate")
    String invDate = "";

    @SerializedName("invNo")
    String invNo = "";

    public String getBranchCd() {
        return branchCd;
    }
    public String getInvDate() {
        return invDate;
    }
    public String getInvNo() {
        return invNo;
    }
}
