package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class NewsInfo {
    @SerializedName("imageURL")
    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }
}
