/*
 * HAPPY GO point total from the server; totalPoints is boxed and may be null, so read it only
 * after checking status.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * status "AVAILABLE" means totalPoints can be shown.
 */
public class HappyGOPointBalance {
    @SerializedName("status")
    private String status;

    @SerializedName("totalPoints")
    private Integer totalPoints;

    public String getStatus() {
        return status;
    }

    public Integer getTotalPoints() {
        return totalPoints;
    }
}
