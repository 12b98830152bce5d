/*
 * Quick-access shortcuts, each bundling a Chinese label, a localized string resource and three
 * drawables: a white icon, a list icon and a background. getEnum maps a stored name back to its
 * constant, ignoring case and returning null when nothing matches. Constants are declared in the
 * order given in the comment below, with CUSTOM_EDITING first.
 */
package com.zenlafen.sogo.constant;

import com.zenlafen.sogo.R;

public enum QuickAccessEnum {

    //custom, member, online_dm, present, food_services, floor_guide, purchase_rewards, event, game
    //自訂編輯, 我的會員, 線上DM, 禮賓會, 餐飲服務, 樓層導覽, 消費贈獎, 活動資訊, 遊戲專區

    CUSTOM_EDITING("自訂編輯", R.string.text_quick_access_custom_editing, R.drawable.custom_white_32, 0,            R.drawable.bg_quick_custom),
    MEMBER("我的會員", R.string.text_quick_access_membership, R.drawable.club_white, R.drawable.club_gray,           R.drawable.bg_quick_club),
    ONLINE_DM("線上DM", R.string.text_quick_access_online_dm, R.drawable.catalogue_white, R.drawable.catalogue_gray,R.drawable.bg_quick_catalogue),
    PRESENT("禮賓會", R.string.text_quick_access_present, R.drawable.concierge_white, R.drawable.concierge_gray,    R.drawable.bg_quick_concierge),
    FOOD_SERVICES("餐飲服務",R.string.text_quick_access_food_services, R.drawable.food_white, R.drawable.food_gray,R.drawable.bg_quick_food),
    FLOOR_GUIDE("樓層導覽", R.string.text_quick_access_floor_guide, R.drawable.guide_white, R.drawable.guide_gray,   R.drawable.bg_quick_guide),
    PURCHASE_REWARDS("消費贈獎",R.string.text_quick_access_purchase_rewards, R.drawable.prize_white, R.drawable.prize_gray_24,R.drawable.bg_quick_prize),
    EVENT("活動資訊", R.string.text_quick_access_event, R.drawable.news_white, R.drawable.news_gray,          R.drawable.bg_quick_news),
    GAME("遊戲專區", R.string.text_quick_access_game, R.drawable.game_white, R.drawable.game_gray,  R.drawable.bg_quick_game),

    ;

    private final String message;
    private final int stringInt;

    private final int iconDrawableInt;
    /**
     * CUSTOM_EDITING passes 0 here, and 0 is never a valid resource id, so that entry has no list
     * icon to load.
     */
    private final int iconListDrawableInt;
    private final int bgDrawableInt;

    QuickAccessEnum(String message, int stringInt, int iconDrawableInt, int iconListDrawableInt, int bgDrawableInt) {
        this.message = message;
        this.stringInt = stringInt;
        this.iconDrawableInt = iconDrawableInt;
        this.iconListDrawableInt = iconListDrawableInt;
        this.bgDrawableInt = bgDrawableInt;
    }

    /**
     * This fixed Chinese label is separate from stringInt, which resolves through resources and
     * can vary by locale.
     */
    public String getMessage() {
        return message;
    }

    public int getStringInt() {
        return stringInt;
    }

    public int getIconDrawableInt() {
        return iconDrawableInt;
    }

    public int getIconListDrawableInt() {
        return iconListDrawableInt;
    }

    public int getBgDrawableInt() {
        return bgDrawableInt;
    }

    /**
     * Matches on name(), not on message, so "game" returns GAME while "遊戲專區" returns null.
     */
    public static QuickAccessEnum getEnum(String value) {
        for (QuickAccessEnum e : QuickAccessEnum.values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }

        return null;
    }

}
