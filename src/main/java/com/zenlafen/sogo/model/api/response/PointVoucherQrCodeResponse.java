/*
 * Response holding one QR code string read from the JSON key qrCode.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class PointVoucherQrCodeResponse {

    @SerializedName("qrCode")
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }
}
