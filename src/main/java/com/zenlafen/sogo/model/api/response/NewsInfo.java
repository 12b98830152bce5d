/*
 * Image and view URLs of one news item, read by Gson and returned unchanged.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class NewsInfo {
    @SerializedName("imageURL")
    private String imageURL;

    @SerializedName("viewURL")
    private String viewURL;

    public String getImageURL() {
        return imageURL;
    }

    public String getViewURL() {
        return viewURL;
    }
}
