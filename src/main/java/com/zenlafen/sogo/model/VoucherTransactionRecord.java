/*
 * Holds one voucher transaction line parsed by Gson: time, branch id, type code and description as
 * Strings, plus separate invoiced and non-invoiced amounts. The key mvAmt feeds the invoiced
 * amount and gcAmt the non-invoiced one.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class VoucherTransactionRecord {
    @SerializedName("trnTime")
    private String time;

    @SerializedName("trnBranchId")
    private String branch;

    @SerializedName("trnType")
    private String type;

    @SerializedName("trnDesc")
    private String typeDesc;

    /**
     * Both amounts default to 0 when their keys are absent from the JSON.
     */
    @SerializedName("mvAmt")
    private int invoicedVoucherAmount;

    @SerializedName("gcAmt")
    private int nonInvoicedVoucherAmount;

    public String getTime() {
        return time;
    }

    public String getBranch() {
        return branch;
    }

    public String getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public int getNonInvoicedVoucherAmount() {
        return nonInvoicedVoucherAmount;
    }

    public int getInvoicedVoucherAmount() {
        return invoicedVoucherAmount;
    }
}
