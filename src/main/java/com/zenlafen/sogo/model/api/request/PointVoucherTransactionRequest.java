/*
 * Point and voucher transaction body. One constructor sends a current total for a payment; the
 * other sends a recipient for a transfer.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class PointVoucherTransactionRequest extends CommonAccountRequest {
    /**
     * Boxed, so it can be null and left out of the JSON. The two int fields below are always sent,
     * even when they are 0.
     */
    @SerializedName("totalAmt")
    private Integer currentTotalAmount;
    @SerializedName("gcAmt")
    private int nonInvoicedVoucherAmount;
    @SerializedName("mvAmt")
    private int invoicedVoucherAmount;
    @SerializedName("presentAppId")
    private String recipientAppId;
    @SerializedName("signature")
    private String signature;
    @SerializedName("transTime")
    private Long transTime;

    /**
     * Payment form: totalAmt is set and presentAppId is null. Java chooses between the two
     * constructors by the type of the fourth argument: int here, String in the other.
     */
    public PointVoucherTransactionRequest(String appId, int currentTotalAmount, int nonInvoicedVoucherAmount, int invoicedVoucherAmount, String signature, Long transTime) {
        super(appId);
        this.currentTotalAmount = currentTotalAmount;
        this.nonInvoicedVoucherAmount = nonInvoicedVoucherAmount;
        this.invoicedVoucherAmount = invoicedVoucherAmount;
        this.recipientAppId = null;
        this.signature = signature;
        this.transTime = transTime;
    }

    /**
     * Transfer form: presentAppId is set and totalAmt is null, so totalAmt is omitted.
     */
    public PointVoucherTransactionRequest(String appId, int nonInvoicedVoucherAmount, int invoicedVoucherAmount, String recipientAppId, String signature, Long transTime) {
        super(appId);
        this.currentTotalAmount = null;
        this.nonInvoicedVoucherAmount = nonInvoicedVoucherAmount;
        this.invoicedVoucherAmount = invoicedVoucherAmount;
        this.recipientAppId = recipientAppId;
        this.signature = signature;
        this.transTime = transTime;
    }
}
