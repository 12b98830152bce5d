/*
 * Request body for a store search, sending the keyword under brandName together with a branch.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class StoreSearchRequest extends CommonBranchRequest{
    @SerializedName("brandName")
    private String keyword;

    public StoreSearchRequest(String branch, String keyword) {
        super(branch);
        this.keyword = keyword;
    }

    /**
     * Delegates with a null branch, for searches made without one.
     */
    public StoreSearchRequest(String keyword) {
        this(null, keyword);
    }
}
