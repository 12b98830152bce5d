/*
 * Read-only promotion entry filled by Gson from the JSON keys in the annotations; with no setters
 * or constructor, values come only from deserialization and are returned as stored Strings.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class PromoteInfo {
    @SerializedName("subject")
    private String subject;
    @SerializedName("notes")
    private String notes;
    /**
     * Kept as a raw String; nothing here interprets the view type.
     */
    @SerializedName("viewType")
    private String viewType;
    @SerializedName("imgURL")
    private String imgURL;
    @SerializedName("linkURL")
    private String linkURL;

    public String getSubject() {
        return subject;
    }


    public String getNotes() {
        return notes;
    }

    public String getViewType() {
        return viewType;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getLinkURL() {
        return linkURL;
    }
}
