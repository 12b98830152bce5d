/*
 * Holds one notification message parsed by Gson, with an id, title, start and end dates, summary,
 * content, an image URL and a read flag; the read flag is the only value that can change after
 * parsing.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class NotificationMsgInfo {
    @SerializedName("msgId")
    private String id;

    @SerializedName("msgTitle")
    private String title;

    /**
     * Dates stay as the JSON text; no format is enforced here.
     */
    @SerializedName("actStartDate")
    private String startDay;

    @SerializedName("actEndDate")
    private String endDay;

    @SerializedName("msgSummary")
    private String summary;

    @SerializedName("msgContent")
    private String content;

    @SerializedName("imageURL")
    private String imageURL;

    @SerializedName("read")
    private boolean read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDay() {
        return startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public boolean isRead() { return read; }

    /**
     * Can only set the flag to true; nothing in the class clears it back to false.
     */
    public void setRead() { this.read = true; }
}
