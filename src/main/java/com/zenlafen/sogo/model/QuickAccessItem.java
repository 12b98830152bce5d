/*
 * Represents one entry in a quick-access list: either an item built from a QuickAccessEnum,
 * carrying its string and drawable resource ids and an added flag, or a header built from a text
 * resource id. The id tells them apart, being the enum name in lower case or the header resource
 * id written as a decimal string.
 */
package com.zenlafen.sogo.model;

import com.zenlafen.sogo.constant.QuickAccessEnum;

public class QuickAccessItem {
    private String id;
    private int stringInt;
    private int iconDrawableInt;
    private int iconListDrawableInt;
    private int bgDrawableInt;
    private int headerTextResInt;
    /**
     * Boxed Boolean that stays null for header items and for the no-arg constructor, so unboxing
     * isAdded() on those throws a NullPointerException.
     */
    private Boolean isAdded;

    public QuickAccessItem() {
    }

    public QuickAccessItem(QuickAccessEnum quickAccessEnum, Boolean isAdded) {
        this.id = quickAccessEnum.toString().toLowerCase();
        this.stringInt = quickAccessEnum.getStringInt();
        this.iconDrawableInt = quickAccessEnum.getIconDrawableInt();
        this.iconListDrawableInt = quickAccessEnum.getIconListDrawableInt();
        this.bgDrawableInt = quickAccessEnum.getBgDrawableInt();
        this.isAdded = isAdded;
    }

    /**
     * Header items leave the string, icon and background resource fields at 0 and only set the
     * header text resource.
     */
    public QuickAccessItem(int headerTextResInt) {
        this.id = String.valueOf(headerTextResInt);
        this.headerTextResInt = headerTextResInt;
    }

    public String getId() {
        return id;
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

    public Boolean isAdded() {
        return isAdded;
    }

    public void setAdded(Boolean isAdded) {
        this.isAdded = isAdded;
    }

    public int getHeaderTextResInt() {
        return headerTextResInt;
    }
}
