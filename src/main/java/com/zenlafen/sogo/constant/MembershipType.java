/*
 * Maps each membership code, sent as a plain string, to a label string resource and an icon
 * drawable resource. getVips returns the codes of the tiers grouped as VIP. Each constant carries
 * its code, label id and icon id, fixed at construction.
 */
package com.zenlafen.sogo.constant;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zenlafen.sogo.R;

import java.util.ArrayList;
import java.util.List;

public enum MembershipType {
    /**
     * Declaration order here is the order values() returns. Each code string matches its
     * constant's name exactly, including the mixed case of SOGO_Marry.
     */
    SOGO_BANK("SOGO_BANK", R.string.membership_item_bank, R.drawable.img_clublogo_card_50x50),
    SOGO_VVIP("SOGO_VVIP", R.string.membership_item_vvip, R.drawable.img_clublogo_vvip_56x56),
    SOGO_VIP("SOGO_VIP", R.string.membership_item_vip, R.drawable.img_clublogo_vip_56x56),
    SOGO_PREMIUM("SOGO_PREMIUM", R.string.membership_item_premium, R.drawable.img_clublogo_premium_56x56),
    SOGO_BEAUTY("SOGO_BEAUTY", R.string.membership_item_beauty, R.drawable.img_clublogo_beauty_56x56),
    SOGO_BEAR("SOGO_BEAR", R.string.membership_item_thanq, R.drawable.img_clublogo_thanq_56x56),
    SOGO_FRESH("SOGO_FRESH", R.string.membership_item_fresh, R.drawable.img_clublogo_fresh_56x56),
    SOGO_SPORTS("SOGO_SPORTS", R.string.membership_item_sports, R.drawable.img_clublogo_sports_56x56),
    SOGO_Marry("SOGO_Marry", R.string.membership_item_wedding, R.drawable.img_clublogo_wedding_56x56);

    /**
     * member type: SOGO_BANK , SOGO_VVIP , SOGO_VIP ...等.
     */
    private final String memberType;

    /**
     * member type 中文轉換後結果
     */
    @StringRes
    private final int stringInt;

    /**
     * member type icon
     */
    @DrawableRes
    private final int drawableInt;

    MembershipType(String memberType, @StringRes int stringInt, @DrawableRes int drawableInt) {
        this.memberType = memberType;
        this.stringInt = stringInt;
        this.drawableInt = drawableInt;
    }

    /**
     * Builds a new mutable list on every call, holding the codes of SOGO_VVIP, SOGO_VIP and
     * SOGO_PREMIUM in that order, so a caller that changes the list affects no other caller.
     */
    public static List<String> getVips() {
        List<String> list = new ArrayList<>();
        list.add(SOGO_VVIP.memberType);
        list.add(SOGO_VIP.memberType);
        list.add(SOGO_PREMIUM.memberType);
        return list;
    }


    /**
     * member type 中文轉換後結果
     */
    @StringRes
    public int getStringInt() {
        return stringInt;
    }

    /**
     * member type icon
     */
    @DrawableRes
    public int getDrawableInt() {
        return drawableInt;
    }

    public String getMemberType() {
        return memberType;
    }
}
