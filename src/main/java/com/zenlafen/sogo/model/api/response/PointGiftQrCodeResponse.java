/*
 * Response holding one QR code string read from the JSON key couponQrCode.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class PointGiftQrCodeResponse {

    @SerializedName("couponQrCode")
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }
}
