/*
 * Holds two voucher balances parsed by Gson, giftTicketAmt as the non-invoiced amount and
 * prodTicketAmt as the invoiced amount, and returns their sum on request. As a Parcelable, its
 * private Parcel constructor reads the two ints in the order writeToParcel writes them.
 */
package com.zenlafen.sogo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoucherAmountInfo implements Parcelable {

    @SerializedName("giftTicketAmt")
    private int nonInvoicedVoucherAmount;

    @SerializedName("prodTicketAmt")
    private int invoicedVoucherAmount;

    public int getNonInvoicedVoucherAmount() {
        return nonInvoicedVoucherAmount;
    }

    public int getInvoicedVoucherAmount() {
        return invoicedVoucherAmount;
    }

    /**
     * Sum is computed on each call, so 500 + 1200 gives 1700; int addition wraps silently if the
     * total exceeds Integer.MAX_VALUE.
     */
    public int getTotalAmount() {
        return nonInvoicedVoucherAmount + invoicedVoucherAmount;
    }

    public void setNonInvoicedVoucherAmount(int nonInvoicedVoucherAmount) {
        this.nonInvoicedVoucherAmount = nonInvoicedVoucherAmount;
    }

    public void setInvoicedVoucherAmount(int invoicedVoucherAmount) {
        this.invoicedVoucherAmount = invoicedVoucherAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nonInvoicedVoucherAmount);
        dest.writeInt(invoicedVoucherAmount);
    }

    public static final Creator<VoucherAmountInfo> CREATOR
            = new Creator<VoucherAmountInfo>() {
        public VoucherAmountInfo createFromParcel(Parcel in) {
            return new VoucherAmountInfo(in);
        }

        public VoucherAmountInfo[] newArray(int size) {
            return new VoucherAmountInfo[size];
        }
    };

    /**
     * Private, so instances come only from Gson or CREATOR; reads the non-invoiced amount first to
     * match writeToParcel.
     */
    private VoucherAmountInfo(Parcel in) {
        nonInvoicedVoucherAmount = in.readInt();
        invoicedVoucherAmount = in.readInt();
    }
}
