/*
 * Groups the member figures for the home page: a coupon balance, a HappyGOPointBalance, an unread
 * message count and a voucher balance, each parsed by Gson from the key in its annotation.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Home page member data
 */
public class HomeMemberInfo {

    /**
     * Any of these four fields stays null when the JSON omits its key, so callers check for null
     * before reading the nested values.
     */
    @SerializedName("couponBalance")
    private CouponBalance couponBalance;

    @SerializedName("happyGoPointBalance")
    private HappyGOPointBalance happyGOPointBalance;

    @SerializedName("unreadMessageCount")
    private UnreadMessageCount unreadMessageCount;

    @SerializedName("voucherBalance")
    private VoucherBalance voucherBalance;

    /**
     * The getters return the stored objects themselves, not copies.
     */
    public HappyGOPointBalance getHappyGOPointBalance() {
        return happyGOPointBalance;
    }

    public void setHappyGOPointBalance(HappyGOPointBalance happyGOPointBalance) {
        this.happyGOPointBalance = happyGOPointBalance;
    }

    public VoucherBalance getVoucherBalance() {
        return voucherBalance;
    }

    public void setVoucherBalance(VoucherBalance voucherBalance) {
        this.voucherBalance = voucherBalance;
    }

    public CouponBalance getCouponBalance() {
        return couponBalance;
    }

    public void setCouponBalance(CouponBalance couponBalance) {
        this.couponBalance = couponBalance;
    }

    public UnreadMessageCount getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(UnreadMessageCount unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
