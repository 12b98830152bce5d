/*
 * Body that names one invoice by number and date, for both adding and deleting a purchase.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

//Request Data for [Add Purchase] or [DELETE-Purchase]
public class PurchaseOperateRequest extends CommonAccountRequest {

    @SerializedName("invNo")
    private String invoiceNo;
    @SerializedName("invDate")
    private String date;//yyyyMMdd

    /**
     * Both invoice fields are sent as given, with no format check.
     */
    public PurchaseOperateRequest(String appId, String invoiceNo, String date) {
        super(appId);
        this.invoiceNo = invoiceNo;
        this.date = date;
    }
}
