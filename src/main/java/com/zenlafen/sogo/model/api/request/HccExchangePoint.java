/*
 * Point exchange body. It sends an event number, a HappyGo card number and a list of point/count
 * pairs, plus an appId that is set separately.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HccExchangePoint {

    @SerializedName("appId")
    private String appId;
    @SerializedName("happyGoCardNo")
    private String happyGoCardNo;
    @SerializedName("eventNo")
    private String eventNo;
    @SerializedName("detailList")
    private List<ExchangePoint> detailList;

    /**
     * The constructor does not set appId. Call setAppId before the request is serialized, or appId
     * is null and omitted from the JSON.
     */
    public HccExchangePoint(String eventNo, String happyGoCardNo, List<ExchangePoint> detailList) {
        this.eventNo = eventNo;
        this.happyGoCardNo = happyGoCardNo;
        this.detailList = detailList;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * One exchange line: a point value and how many times to exchange it.
     */
    public static class ExchangePoint {

        @SerializedName("point")
        private int point;
        @SerializedName("changeCount")
        private int changeCount;

        public ExchangePoint(int point, int changeCount) {
            this.point = point;
            this.changeCount = changeCount;
        }
    }
}
