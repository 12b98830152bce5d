/*
 * Body for the gift and coupon calls. Each constructor fills a different subset of fields, and
 * every field left null is dropped from the JSON.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class PointGiftRequest extends CommonAccountRequest {

    // 禮券CouponType使用
    @SerializedName("couponType")
    private Integer couponType;
    @SerializedName("couponKey")
    private String key;
    @SerializedName("presentAppId")
    private String recipientAppId;
    @SerializedName("count")
    private Integer count;

    /**
     * paging and branchId are set only by the four- and five-argument coupon-type constructors and
     * are null otherwise.
     */
    @SerializedName("paging")
    private Integer paging;

    @SerializedName("branchId")
    private String branchId;

    /**
     * Transfer form: sends a couponKey, the recipient's appId and a count. couponType stays null.
     */
    public PointGiftRequest(String appId, String key, String recipientAppId, Integer count) {
        super(appId);
        this.key = key;
        this.recipientAppId = recipientAppId;
        this.count = count;
    }

    /**
     * Key-only form: recipient and count are null, so only appId and couponKey are sent.
     */
    public PointGiftRequest(String appId, String key) {
        super(appId);
        this.key = key;
        this.recipientAppId = null;
        this.count = null;
    }

    /**
     * Coupon-type form with no paging.
     */
    public PointGiftRequest(String appId, Integer couponType) {
        super(appId);
        this.couponType = couponType;

        this.key = null;
        this.recipientAppId = null;
        this.count = null;
    }

    /**
     * Adds a page value to the coupon-type form.
     */
    public PointGiftRequest(String appId, Integer couponType, Integer paging) {
        super(appId);
        this.couponType = couponType;

        this.key = null;
        this.recipientAppId = null;
        this.count = null;

        this.paging = paging;
    }

    /**
     * Adds a branch filter to the paged coupon-type form.
     */
    public PointGiftRequest(String appId, Integer couponType, Integer paging, String branchId) {
        super(appId);
        this.couponType = couponType;

        this.key = null;
        this.recipientAppId = null;
        this.count = null;

        this.paging = paging;
        this.branchId = branchId;
    }
}
