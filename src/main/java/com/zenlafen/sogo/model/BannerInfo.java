/*
 * A banner entry filled by Gson, holding an image with its title, the page to open, an SSO flag
 * and an action value.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class BannerInfo {

    // 優惠圖片標題
    @SerializedName("imageTitle")
    private String imageTitle;

    // 優惠圖片
    @SerializedName("imageURL")
    private String imageURL;

    // 優惠資訊頁面連結
    @SerializedName("viewURL")
    private String viewURL;

    // 是否使用SSO
    @SerializedName("isSSO")
    private String isSSO;

    @SerializedName("action")
    private String action;

    /**
     * isSSO is the string sent in the JSON, not a boolean, so callers must compare its text.
     */
    public String getIsSSO() {
        return isSSO;
    }

    public void setIsSSO(String isSSO) {
        this.isSSO = isSSO;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getViewURL() {
        return viewURL;
    }

    public String getAction() {
        return action;
    }
}
