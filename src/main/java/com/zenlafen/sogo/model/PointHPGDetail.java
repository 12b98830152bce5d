/*
 * Holds point totals and expiry figures parsed by Gson, and offers NOT_BIND_YET to build a
 * placeholder whose numeric fields are all POINT_NOT_BIND_YET.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class PointHPGDetail {
    public static final int POINT_NOT_BIND_YET = -1;

    /**
     * A boxed Integer, unlike the two int fields, so it is null if the JSON omits totalPoints.
     */
    @SerializedName("totalPoints")
    private Integer totalPoints;

    @SerializedName("expiryDate")
    private String expiryDate;

    @SerializedName("expiryPoints")
    private int expiryPoints;

    @SerializedName("expiryPointsBy30D")
    private int expiryPointsIn30Day;

    @SerializedName("settleDate")
    private String settleTime;

    public Integer getTotalPoints() {
        return totalPoints;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public int getExpiryPoints() {
        return expiryPoints;
    }

    public int getExpiryPointsIn30Day() {
        return expiryPointsIn30Day;
    }

    public String getSettleTime() {
        return settleTime;
    }

    /**
     * Each call returns a new placeholder with -1 in all three point fields and 1970/01/01 in both
     * date strings, so callers can test getTotalPoints against POINT_NOT_BIND_YET.
     */
    public static PointHPGDetail NOT_BIND_YET() {
        PointHPGDetail pointHPGDetail = new PointHPGDetail();
        pointHPGDetail.totalPoints = PointHPGDetail.POINT_NOT_BIND_YET;
        pointHPGDetail.expiryDate = "1970/01/01";
        pointHPGDetail.expiryPoints = POINT_NOT_BIND_YET;
        pointHPGDetail.expiryPointsIn30Day = POINT_NOT_BIND_YET;
        pointHPGDetail.settleTime = "1970/01/01";

        return pointHPGDetail;
    }
}
