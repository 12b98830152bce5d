/*
 * Represents one voucher deposit or withdrawal entry parsed by Gson, keeping its time, presenter,
 * branch, type code, description and amount. The one derived value is getVoucherType, which
 * translates the ticketType letter into a VoucherType constant.
 */
package com.zenlafen.sogo.model;

import com.zenlafen.sogo.constant.VoucherType;
import com.google.gson.annotations.SerializedName;

public class VoucherDepositRecord {
    public static final int TYPE_CHARGE = 1; //儲值 (轉入)
    public static final int TYPE_TRANSFER = 2; //提領 (轉出)

    /**
     * Single-letter codes matched in getVoucherType: P maps to INVOICED and G to NON_INVOICED.
     */
    private static final String VOUCHER_TYPE_INVOICED = "P";
    private static final String VOUCHER_TYPE_NON_INVOICED = "G";

    @SerializedName("trnTime")
    private String time;

    @SerializedName("presenter")
    private String presenter;

    @SerializedName("trnType")
    private int type;

    @SerializedName("trnBranchId")
    private String branch;

    @SerializedName("ticketType")
    private String voucherType;

    @SerializedName("ticketDesc")
    private String voucherTypeDesc;

    @SerializedName("amount")
    private int amount;

    public String getTime() {
        return time;
    }

    public String getPresenter() {
        return presenter;
    }

    public int getType() {
        return type;
    }

    public VoucherType getVoucherType() {
        // Any code other than P or G throws a RuntimeException, and a null ticketType makes the
        // String switch throw a NullPointerException, so callers have to expect an exception on
        // unexpected data.
        switch (voucherType) {
            //發票禮券
            case VOUCHER_TYPE_INVOICED:
                return VoucherType.INVOICED;

            //非發票禮券
            case VOUCHER_TYPE_NON_INVOICED:
                return VoucherType.NON_INVOICED;

            default:
                throw new RuntimeException("Unknown Voucher type!");
        }
    }

    public String getVoucherTypeDesc() {
        return voucherTypeDesc;
    }

    public int getAmount() {
        return amount;
    }

    public String getBranch() {
        return branch;
    }
}
