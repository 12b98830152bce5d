/*
 * Holds one parking record for a member's vehicle, filled by Gson: the branch, the plate number,
 * the arrival time, the deductible hours and the parking serial number.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Intro: 會員車牌號碼資料
 */
public class CarParkingInfo {

    // 停車場 分公司 ID
    @SerializedName("branchId")
    private String branchId;

    // 停車場 分公司 Name
    @SerializedName("branchName")
    private String branchName;

    // 車牌號碼
    @SerializedName("carNo")
    private String plateNum;

    // 停車場 到達時間
    @SerializedName("arrivalTime")
    private String arrivalTime;

    // 停車場 停車抵用時數
    @SerializedName("deductionTime")
    private float deductionTime;

    // 停車場 停車序號
    @SerializedName("pvSeqNum")
    private String parkingSerialNum;

    public String getPlateNum() {
        return plateNum;
    }

    public String getBranchName() {
        return branchName;
    }

    /**
     * Only the two branch fields have setters. The plate, arrival time, deduction and serial come
     * only from the JSON.
     */
    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public float getDeductionTime() {
        return deductionTime;
    }

    public String getParkingSerialNum() {
        return parkingSerialNum;
    }
}
