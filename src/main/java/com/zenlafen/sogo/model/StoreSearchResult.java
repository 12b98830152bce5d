/*
 * Brand search result as Gson builds it: a reported total plus one SearchResult per branch, each
 * holding that branch's StoreInBranch counters with name, floor and link. The nested types are
 * static, so Gson can create them without an outer instance. The setters let a caller replace the
 * branch groups or a branch name after parsing.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Counters found by a brand search, grouped by branch.
 */
public class StoreSearchResult {
    /**
     * Taken from the server as sent, not counted from the lists; 0 when the key is absent.
     */
    @SerializedName("totalResultNum")
    private int totalResultNum;

    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("searchResults")
    private List<SearchResult> searchResults;

    public StoreSearchResult() {
    }

    public int getTotalResultNum() {
        return totalResultNum;
    }

    public List<SearchResult> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<SearchResult> searchResults) {
        this.searchResults = searchResults;
    }

    public static class SearchResult {
        @SerializedName("branchId")
        private String branchId;

        @SerializedName("branchName")
        private String branchName;

        @SerializedName("storeInBranchList")
        private List<StoreInBranch> storeInBranchList;

        public String getBranchId() {
            return branchId;
        }

        public String getBranchName() {
            return branchName;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        public List<StoreInBranch> getStoreInBranchList() {
            return storeInBranchList;
        }
    }

    public static class StoreInBranch {
        @SerializedName("storeName")
        private String storeName;

        @SerializedName("storeFloor")
        private String storeFloor;

        @SerializedName("linkURL")
        private String linkURL;

        public String getStoreName() {
            return storeName;
        }

        public String getStoreFloor() {
            return storeFloor;
        }

        public String getLinkURL() {
            return linkURL;
        }
    }
}
