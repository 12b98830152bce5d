/*
 * Body that extends the branch request with up to five optional amounts. Any amount passed as the
 * -1 marker is left unset and omitted from the JSON.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class IaServiceRequest extends CommonBranchRequest {

    // IaServiceInfo模組點數相關
    @SerializedName("points")
    Integer points;
    // IaServiceInfo模組轉點
    @SerializedName("vouchers")
    Integer vouchers;
    // IaServiceInfo模組禮券
    @SerializedName("giftTicketAmt")
    Integer giftTicketAmt;
    // IaServiceInfo模組商品禮劵
    @SerializedName("prodTicketAmt")
    Integer prodTicketAmt;
    // IaServiceInfo模組優惠券
    @SerializedName("couponAmt")
    Integer couponAmt;

    /**
     * Marker meaning "not supplied". It cannot be sent as a real amount, because -1 is always
     * skipped.
     */
    private static final int IS_NULL = -1;

    /**
     * Example: points 100 and vouchers -1 set points to 100 and leave vouchers null. Gson skips
     * null fields by default, so only "points":100 is sent. A value of 0 is still sent.
     */
    public IaServiceRequest(
            String appId,
            String branchId,
            int points,
            int vouchers,
            int giftTicketAmt,
            int prodTicketAmt,
            int couponAmt
    ) {
        super(appId, branchId);
        // 若資料為預設值時，忽略此參數
        if (points != IS_NULL)
            this.points = points;
        if (vouchers != IS_NULL)
            this.vouchers = vouchers;
        if (giftTicketAmt != IS_NULL)
            this.giftTicketAmt = giftTicketAmt;
        if (prodTicketAmt != IS_NULL)
            this.prodTicketAmt = prodTicketAmt;
        if (couponAmt != IS_NULL)
            this.couponAmt = couponAmt;
    }
}
