/*
 * Describes parking for one area, with its name, a count held as text and a list of
 * BranchParkingInfo rows, all filled by Gson from JSON.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 哪裡有空停車格
 */
public class ParkingInfo {

    @SerializedName("areaName")
    private String areaName;

    /**
     * A String, not a number, so callers parse it before comparing or summing.
     */
    @SerializedName("areaCount")
    private String areaCount;

    @SerializedName("details")
    private List<BranchParkingInfo> details;

    public String getAreaName() {
        return areaName;
    }

    public String getAreaCount() {
        return areaCount;
    }

    public List<BranchParkingInfo> getDetails() {
        return details;
    }

    /**
     * 百貨停車場資訊
     */
    public static class BranchParkingInfo {
        /**
         * The row class is static nested, so Gson can build each row without an outer ParkingInfo
         * instance; each row's count and updateTime are raw strings.
         */
        @SerializedName("branchId")
        private String branchId;

        @SerializedName("branchName")
        private String branchName;

        @SerializedName("branchAddress")
        private String branchAddress;

        @SerializedName("updateTime")
        private String updateTime;

        @SerializedName("count")
        private String count;

        @SerializedName("parkingURL")
        private String parkingURL;

        public String getBranchId() {
            return branchId;
        }

        public String getBranchName() {
            return branchName;
        }

        /**
         * The only setter on the row; it lets callers replace the branch name after parsing, while
         * every other field stays as parsed.
         */
        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        public String getBranchAddress() {
            return branchAddress;
        }

        public String getCount() {
            return count;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getParkingURL() {
            return parkingURL;
        }
    }
}
