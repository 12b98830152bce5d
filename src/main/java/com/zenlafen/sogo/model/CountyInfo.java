/*
 * Holds a county's label and value together with its townships, read by Gson from countyName,
 * countyValue and townships. TownshipInfo holds the same label-and-value pair for each township.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountyInfo {

    // 縣市標籤
    @SerializedName("countyName")
    private String name;

    // 縣市標籤值
    @SerializedName("countyValue")
    private String id;

    // 縣市轄下的鄉鎮市區資料列表
    @SerializedName("townships")
    private List<TownshipInfo> townshipList;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public List<TownshipInfo> getTownshipList() {
        return townshipList;
    }

    /**
     * Keeps the township list reference as given, and that list may be null or empty.
     */
    public CountyInfo(String name, String id, List<TownshipInfo> townshipList) {
        this.name = name;
        this.id = id;
        this.townshipList = townshipList;
    }

    public static class TownshipInfo {

        // 鄉鎮市區名稱
        @SerializedName("townshipName")
        private String name;

        // 鄉鎮市區標籤值
        @SerializedName("townshipValue")
        private String id;

        /**
         * Stores the township name and its value string as given.
         */
        public TownshipInfo(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}
