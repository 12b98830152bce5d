package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class NewsCategories {
    @SerializedName("categoryId")
    private String id;

    public String getId() {
        return id;
    }
}
