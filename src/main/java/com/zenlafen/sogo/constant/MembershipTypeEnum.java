/*
 * Membership kinds, each tied to a string resource and a logo drawable. Static helpers return
 * fixed groups: three VIP tiers and five clubs, while SOGO_BANK belongs to neither. Lookup by
 * fromCode goes by constant name, and each code is that name upper-cased.
 */
package com.zenlafen.sogo.constant;

import com.zenlafen.sogo.R;

import java.util.ArrayList;
import java.util.List;

public enum MembershipTypeEnum {

    SOGO_BANK(R.string.membership_item_bank, R.drawable.img_clublogo_card_50x50),

    SOGO_VVIP(R.string.membership_item_vvip, R.drawable.img_clublogo_vvip_56x56),
    SOGO_VIP(R.string.membership_item_vip, R.drawable.img_clublogo_vip_56x56),
    SOGO_PREMIUM(R.string.membership_item_premium, R.drawable.img_clublogo_premium_56x56),

    SOGO_BEAUTY(R.string.membership_item_beauty, R.drawable.img_clublogo_beauty_56x56),
    SOGO_SPORTS(R.string.membership_item_sports, R.drawable.img_clublogo_sports_56x56),
    SOGO_BEAR(R.string.membership_item_thanq, R.drawable.img_clublogo_thanq_56x56),
    SOGO_Marry(R.string.membership_item_wedding, R.drawable.img_clublogo_wedding_56x56),
    SOGO_FRESH(R.string.membership_item_fresh, R.drawable.img_clublogo_fresh_56x56),

    ;

    private final int stringInt;
    private final int drawableInt;
    private final String code;

    MembershipTypeEnum(int stringInt, int drawableInt) {
        this.stringInt = stringInt;
        this.drawableInt = drawableInt;
        // toString() is the default name(), so SOGO_Marry gets the code "SOGO_MARRY", the only
        // constant whose code differs from its name.
        this.code = toString().toUpperCase();
    }

    /**
     * Builds a new mutable list on every call, in the order VVIP, VIP, PREMIUM, so a caller can
     * change it without affecting other callers.
     */
    public static List<String> getVips() {
        List<String> list = new ArrayList<>();
        list.add(SOGO_VVIP.code);
        list.add(SOGO_VIP.code);
        list.add(SOGO_PREMIUM.code);
        return list;
    }

    public static List<MembershipTypeEnum> getVipsEnums() {
        // List.of returns an immutable list, so calling add or remove on the result throws
        // UnsupportedOperationException, unlike getVips.
        return List.of(SOGO_VVIP, SOGO_VIP, SOGO_PREMIUM);
    }

    public static List<MembershipTypeEnum> getClubEnums() {
        return List.of(SOGO_BEAUTY, SOGO_SPORTS, SOGO_BEAR, SOGO_Marry, SOGO_FRESH);
    }

    public int getStringInt() {
        return stringInt;
    }

    public int getDrawableInt() {
        return drawableInt;
    }

    public String getCode() {
        return code;
    }

    /**
     * Compares against name() ignoring case, so both "SOGO_Marry" and its code "SOGO_MARRY"
     * resolve; no match or null input returns null.
     */
    public static MembershipTypeEnum fromCode(String value) {
        for (MembershipTypeEnum e : MembershipTypeEnum.values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }

        return null;
    }

}
