/*
 * Minimal branch record whose id and display name come from the branchId and appShowName JSON keys
 * or from the three-argument constructor.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class SimpleBranchInfo {
    @SerializedName("branchId")
    private String id;

    @SerializedName("appShowName")
    private String name;

    /**
     * Bound only to the JSON longitude key, and no getter reads it back.
     */
    @SerializedName("longitude")
    private String gpsLoc;

    public SimpleBranchInfo() {
    }

    public SimpleBranchInfo(String id, String name, String gpsLoc) {
        this.id = id;
        this.name = name;
        this.gpsLoc = gpsLoc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
