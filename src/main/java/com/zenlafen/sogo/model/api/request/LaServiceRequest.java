/*
 * Request body that adds five optional amounts to the common app and branch ids. Passing -1 to the
 * constructor for an amount leaves that amount out.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class LaServiceRequest extends CommonBranchRequest {
    /**
     * Sentinel for an absent amount. For example, points = -1 keeps the points field null, so
     * Gson's default serialization omits the points key entirely.
     */
    private static final int IS_NULL = -1;
    @SerializedName("points")
    Integer points;

    @SerializedName("vouchers")
    Integer vouchers;

    @SerializedName("giftTicketAmt")
    Integer giftTicketAmt;

    @SerializedName("prodTicketAmt")
    Integer prodTicketAmt;

    @SerializedName("couponAmt")
    Integer couponAmt;

    public LaServiceRequest(String appId, String branchId, int points, int  vouchers, int  giftTicketAmt, int  prodTicketAmt, int couponAmt) {
        super(appId, branchId);
        if(IS_NULL != points){
            this.points = points;
        }

        if(IS_NULL != vouchers){
            this.vouchers = vouchers;
        }

        if(IS_NULL != giftTicketAmt){
            this.giftTicketAmt = giftTicketAmt;
        }

        if(IS_NULL != prodTicketAmt){
            this.prodTicketAmt = prodTicketAmt;
        }

        if(IS_NULL != couponAmt){
            this.couponAmt = couponAmt;
        }
    }

    /**
     * Call only for an amount not passed as -1, because an unset field is null and unboxing it to
     * int throws NullPointerException.
     */
    public int getCouponAmt() {
        return couponAmt;
    }

    public int getGiftTicketAmt() {
        return giftTicketAmt;
    }

    public int getPoints() {
        return points;
    }

    public int getProdTicketAmt() {
        return prodTicketAmt;
    }

    public int getVouchers() {
        return vouchers;
    }
}
