/*
 * A read-only holder for one promotion entry filled by Gson: its period text, image title, image
 * URL and the page URL to open.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class ActionInfo {

    // 優惠期間資訊
    @SerializedName("datememo")
    private String periodTime;

    // 優惠圖片標題
    @SerializedName("imageTitle")
    private String title;

    // 優惠圖片
    @SerializedName("imageURL")
    private String imageURL;

    // 優惠資訊頁面連結
    @SerializedName("viewURL")
    private String viewURL;

    /**
     * Returns the period as the raw "datememo" string; no date parsing happens here.
     */
    public String getPeriodTime() {
        return periodTime;
    }

    public String getTitle() {
        return title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getViewURL() {
        return viewURL;
    }
}
