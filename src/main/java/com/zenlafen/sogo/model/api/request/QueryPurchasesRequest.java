/*
 * Purchase query body that sends a year and a period as strings.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class QueryPurchasesRequest extends CommonAccountRequest {

    @SerializedName("invYear")
    private String year;
    @SerializedName("invPeriods")
    private String period;

    /**
     * Both numbers are turned into strings with String.valueOf and no zero padding, so period 5 is
     * sent as "5", not "05".
     */
    public QueryPurchasesRequest(String appId, int year, int period) {
        super(appId);

        this.year = String.valueOf(year);
        this.period = String.valueOf(period);
    }
}
