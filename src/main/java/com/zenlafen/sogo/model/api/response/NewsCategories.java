/*
 * Gson reads categoryId and categoryName into id and name; the getters return them unchanged.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class NewsCategories {
    @SerializedName("categoryId")
    private String id;

    @SerializedName("categoryName")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
