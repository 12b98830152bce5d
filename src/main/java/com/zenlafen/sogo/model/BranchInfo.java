/*
 * Holds per-branch settings that Gson parses from JSON. To the inherited branch fields it adds a
 * search month count, a banner slide interval and a set of web and social links. Gson fills the
 * private fields through their SerializedName keys, and with no setters the values are read-only
 * after parsing.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class BranchInfo extends SimpleBranchInfo {
    @SerializedName("searchMonthCount")
    private
    int searchMonthCount;
    /**
     * The JSON key actInterval is stored as the banner auto-slide interval. If the key is missing,
     * this stays 0, as searchMonthCount does.
     */
    @SerializedName("actInterval")
    private
    int bannerAutoSlideInterval;
    @SerializedName("restaurantURL")
    private
    String restaurantURL;
    @SerializedName("deliveryURL")
    private
    String deliveryURL;
    @SerializedName("floorDataURL")
    private
    String floorDataURL;
    @SerializedName("dmURL")
    private
    String dmURL;
    @SerializedName("presentURL")
    private
    String presentURL;
    @SerializedName("winningListURL")
    private
    String winningListURL;
    @SerializedName("noticeURL")
    private
    String noticeURL;
    @SerializedName("storeInfoURL")
    private
    String storeInfoURL;

    /**
     * The social-link fields are read from keys that differ from the field names (fbLinkURL,
     * lineLinkURL, igLinkURL). Any key absent from the response leaves its String field null.
     */
    @SerializedName("fbLinkURL")
    private
    String facebookURL;
    @SerializedName("lineLinkURL")
    private
    String lineURL;
    @SerializedName("igLinkURL")
    private
    String instagramURL;
    @SerializedName("youtubeURL")
    private
    String youtubeURL;
    /**
     * The key must stay spelled contackUs to match the JSON, because any other spelling would
     * leave contactUsURL null.
     */
    @SerializedName("contackUs")
    private
    String contactUsURL;

    @SerializedName("happyGoPayRuleURL")
    private
    String happyGoPayRuleURL;

    @SerializedName("emenuURL")
    private
    String emenuURL;


    public int getSearchMonthCount() {
        return searchMonthCount;
    }

    public int getBannerAutoSlideInterval() {
        return bannerAutoSlideInterval;
    }

    public String getRestaurantURL() {
        return restaurantURL;
    }

    public String getDeliveryURL() {
        return deliveryURL;
    }

    public String getFloorDataURL() {
        return floorDataURL;
    }

    public String getDmURL() {
        return dmURL;
    }

    public String getPresentURL() {
        return presentURL;
    }

    public String getWinningListURL() {
        return winningListURL;
    }

    public String getNoticeURL() {
        return noticeURL;
    }

    public String getStoreInfoURL() {
        return storeInfoURL;
    }


    public String getFacebookURL() {
        return facebookURL;
    }

    public String getLineURL() {
        return lineURL;
    }

    public String getInstagramURL() {
        return instagramURL;
    }

    public String getYoutubeURL() {
        return youtubeURL;
    }

    public String getContactUsURL() {
        return contactUsURL;
    }

    public String getHappyGoPayRuleURL() {
        return happyGoPayRuleURL;
    }

    public String getEmenuURL() {
        return emenuURL;
    }

}
