/*
 * Holds one Facebook post as read by Gson: the post date, the text content, an image with its
 * title, and the post's link.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class FBPostInfo {

    /**
     * The date stays as the raw "postdate" string, and setPostDate writes the same field.
     */
    @SerializedName("postdate")
    private String postDate;

    @SerializedName("content")
    private String content;

    @SerializedName("imageTitle")
    private String imageTitle;

    @SerializedName("imageURL")
    private String imageURL;

    @SerializedName("viewURL")
    private String viewURL;

    public String getImageTitle() {
        return imageTitle;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getContent() {
        return content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getViewURL() {
        return viewURL;
    }

    /**
     * Every field has a setter except imageTitle, which is set only from the JSON.
     */
    public void setPostDate(String postdate) {
        this.postDate = postdate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setViewURL(String viewURL) {
        this.viewURL = viewURL;
    }
}
