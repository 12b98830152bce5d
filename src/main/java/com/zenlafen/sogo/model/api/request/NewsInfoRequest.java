/*
 * News query body that adds a category ID to the branch fields, with appId always null.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

//Use in many API for News Info.
public class NewsInfoRequest extends CommonBranchRequest {

    @SerializedName("categoryId")
    private String categoryId;

    /**
     * Passes null for appId, so news requests never send an app ID.
     */
    public NewsInfoRequest(String branchId, String categoryId) {
        super(null, branchId);

        this.categoryId = categoryId;
    }

    /**
     * Lets one request be reused for a different category without rebuilding it.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
