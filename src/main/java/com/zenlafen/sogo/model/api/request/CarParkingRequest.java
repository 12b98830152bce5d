/*
 * Request body for the car parking calls: a plate number plus optional purchase data and a parking
 * serial number.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class CarParkingRequest {

    @SerializedName("carNo")
    private String plateNum;
    @SerializedName("invoiceDetail")
    private String purchaseData;
    @SerializedName("pvSeqNum")
    private String parkingSerialNum;

    public CarParkingRequest(String plateNum, String purchaseData, String parkingSerialNum) {
        this.plateNum = plateNum;
        this.purchaseData = purchaseData;
        this.parkingSerialNum = parkingSerialNum;
    }

    /**
     * Plate-only form. The other two fields are null, so Gson leaves their keys out of the JSON by
     * default.
     */
    public CarParkingRequest(String plateNum) {
        this.plateNum = plateNum;
        this.purchaseData = null;
        this.parkingSerialNum = null;
    }
}
