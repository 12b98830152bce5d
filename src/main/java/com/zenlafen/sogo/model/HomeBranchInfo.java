/*
 * Holds one branch's home-page settings as parsed by Gson from JSON, and lets them travel between
 * Android components as a Parcelable. Gson fills the private fields through their @SerializedName
 * keys, so several Java names differ from the JSON keys; for example, bannerAutoSlideInterval
 * comes from actInterval and facebookURL from fbLinkUrl. Parceling writes all thirty String fields
 * in a fixed order in writeToParcel. The protected constructor, reached through CREATOR, reads
 * them back in that same order. Every value is kept as a String, including the ones that look
 * numeric, and may be null when the JSON lacks its key.
 */
package com.zenlafen.sogo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeBranchInfo implements Parcelable {

    /**
     * Identifier of the branch; it is written and read first, so it occupies position one of the
     * thirty-string parcel sequence.
     */
    @SerializedName("branchId")
    private String branchId;

    @SerializedName("appShowName")
    private String appShowName;

    /**
     * Kept as the text the JSON supplies; a caller needing a coordinate must parse it and handle
     * null or non-numeric text itself.
     */
    @SerializedName("longitude")
    private String longitude;

    /**
     * A count delivered as a String; nothing in this class converts or range-checks it.
     */
    @SerializedName("searchMonthCount")
    private String searchMonthCount;

    /**
     * Filled from the JSON key actInterval, not from a key matching the field name. The value is a
     * String, so any timer using it has to parse it, and no unit is stated in this class.
     */
    @SerializedName("actInterval")
    private String bannerAutoSlideInterval;

    /**
     * From here down to ncccReceiptUrl, each field holds a URL string taken verbatim from JSON;
     * none is validated, and any may be null if its key is missing.
     */
    @SerializedName("restaurantUrl")
    private String restaurantURL;

    @SerializedName("deliveryUrl")
    private String deliveryURL;

    @SerializedName("floorDataUrl")
    private String floorDataURL;

    @SerializedName("dmUrl")
    private String dmURL;

    @SerializedName("presentUrl")
    private String presentURL;

    @SerializedName("winningListUrl")
    private String winningListURL;

    @SerializedName("noticeUrl")
    private String noticeURL;

    @SerializedName("storeInfoUrl")
    private String storeInfoURL;

    @SerializedName("fbLinkUrl")
    private String facebookURL;

    @SerializedName("lineLinkUrl")
    private String lineURL;

    @SerializedName("igLinkUrl")
    private String instagramURL;

    /**
     * The Java name and the JSON key are spelled the same, so renaming the field without keeping
     * the annotation value would stop Gson from filling it.
     */
    @SerializedName("contackUsUrl")
    private String contackUsUrl;

    @SerializedName("parkingUrl")
    private String parkingURL;

    @SerializedName("youtubeChannelUrl")
    private String youtubeChannelUrl;

    @SerializedName("happyGoPayRuleUrl")
    private String happyGoPayRuleURL;

    @SerializedName("emenuUrl")
    private String emenuURL;

    @SerializedName("gameUrl")
    private String gameURL;

    @SerializedName("aboutUrl")
    private String aboutURL;

    @SerializedName("esgUrl")
    private String esgURL;

    @SerializedName("sogoPlusUrl")
    private String sogoPlusURL;

    @SerializedName("relatedUrl")
    private String relatedURL;

    @SerializedName("threadsUrl")
    private String threadsURL;

    @SerializedName("smartRobotUrl")
    private String smartRobotURL;

    @SerializedName("sogoBankUrl")
    private String sogoBankURL;

    @SerializedName("ncccReceiptUrl")
    private String ncccReceiptUrl;

    /**
     * Rebuilds an instance by reading thirty strings in exactly the order writeToParcel wrote
     * them. Parcel data carries no field names, so swapping two lines here or there would silently
     * put, say, the delivery URL into the restaurant field. A null written by writeString comes
     * back as null from readString. Adding a field means adding a read here and a write in
     * writeToParcel at the same position.
     */
    protected HomeBranchInfo(Parcel in) {
        branchId = in.readString();
        appShowName = in.readString();
        longitude = in.readString();
        searchMonthCount = in.readString();
        bannerAutoSlideInterval = in.readString();
        restaurantURL = in.readString();
        deliveryURL = in.readString();
        floorDataURL = in.readString();
        dmURL = in.readString();
        presentURL = in.readString();
        winningListURL = in.readString();
        noticeURL = in.readString();
        storeInfoURL = in.readString();
        facebookURL = in.readString();
        lineURL = in.readString();
        instagramURL = in.readString();
        contackUsUrl = in.readString();
        parkingURL = in.readString();
        youtubeChannelUrl = in.readString();
        happyGoPayRuleURL = in.readString();
        emenuURL = in.readString();
        gameURL = in.readString();
        aboutURL = in.readString();
        esgURL = in.readString();
        sogoPlusURL = in.readString();
        relatedURL = in.readString();
        threadsURL = in.readString();
        smartRobotURL = in.readString();
        sogoBankURL = in.readString();
        ncccReceiptUrl = in.readString();
    }

    /**
     * Android locates this public static field by its name CREATOR when unparceling, for example
     * through readParcelable in HomeComInfo; removing or renaming it breaks reading this type
     * back.
     */
    public static final Creator<HomeBranchInfo> CREATOR = new Creator<HomeBranchInfo>() {
        @Override
        public HomeBranchInfo createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes this object's thirty strings
            // from the parcel's current position.
            return new HomeBranchInfo(in);
        }

        @Override
        public HomeBranchInfo[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new HomeBranchInfo[size];
        }
    };

    /**
     * The getters and setters below read and write fields directly with no checks; a change made
     * after writeToParcel does not reach the data already written to that parcel.
     */
    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getAppShowName() {
        return appShowName;
    }

    public void setAppShowName(String appShowName) {
        this.appShowName = appShowName;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSearchMonthCount() {
        return searchMonthCount;
    }

    public void setSearchMonthCount(String searchMonthCount) {
        this.searchMonthCount = searchMonthCount;
    }

    /**
     * Returns the raw actInterval text; callers convert it to a number themselves.
     */
    public String getBannerAutoSlideInterval() {
        return bannerAutoSlideInterval;
    }

    public void setBannerAutoSlideInterval(String bannerAutoSlideInterval) {
        this.bannerAutoSlideInterval = bannerAutoSlideInterval;
    }

    public String getRestaurantURL() {
        return restaurantURL;
    }

    public void setRestaurantURL(String restaurantURL) {
        this.restaurantURL = restaurantURL;
    }

    public String getDeliveryURL() {
        return deliveryURL;
    }

    public void setDeliveryURL(String deliveryURL) {
        this.deliveryURL = deliveryURL;
    }

    public String getFloorDataURL() {
        return floorDataURL;
    }

    public void setFloorDataURL(String floorDataURL) {
        this.floorDataURL = floorDataURL;
    }

    public String getDmURL() {
        return dmURL;
    }

    public void setDmURL(String dmURL) {
        this.dmURL = dmURL;
    }

    public String getPresentURL() {
        return presentURL;
    }

    public void setPresentURL(String presentURL) {
        this.presentURL = presentURL;
    }

    public String getWinningListURL() {
        return winningListURL;
    }

    public void setWinningListURL(String winningListURL) {
        this.winningListURL = winningListURL;
    }

    public String getNoticeURL() {
        return noticeURL;
    }

    public void setNoticeURL(String noticeURL) {
        this.noticeURL = noticeURL;
    }

    public String getStoreInfoURL() {
        return storeInfoURL;
    }

    public void setStoreInfoURL(String storeInfoURL) {
        this.storeInfoURL = storeInfoURL;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public void setFacebookURL(String facebookURL) {
        this.facebookURL = facebookURL;
    }

    public String getLineURL() {
        return lineURL;
    }

    public void setLineURL(String lineURL) {
        this.lineURL = lineURL;
    }

    public String getInstagramURL() {
        return instagramURL;
    }

    public void setInstagramURL(String instagramURL) {
        this.instagramURL = instagramURL;
    }

    public String getContackUsUrl() {
        return contackUsUrl;
    }

    public void setContackUsUrl(String contackUsUrl) {
        this.contackUsUrl = contackUsUrl;
    }

    public String getParkingURL() {
        return parkingURL;
    }

    public void setParkingURL(String parkingURL) {
        this.parkingURL = parkingURL;
    }

    public String getYoutubeChannelUrl() {
        return youtubeChannelUrl;
    }

    public void setYoutubeChannelUrl(String youtubeChannelUrl) {
        this.youtubeChannelUrl = youtubeChannelUrl;
    }

    public String getHappyGoPayRuleURL() {
        return happyGoPayRuleURL;
    }

    public void setHappyGoPayRuleURL(String happyGoPayRuleURL) {
        this.happyGoPayRuleURL = happyGoPayRuleURL;
    }

    public String getEmenuURL() {
        return emenuURL;
    }

    public void setEmenuURL(String emenuURL) {
        this.emenuURL = emenuURL;
    }

    public String getGameURL() {
        return gameURL;
    }

    public void setGameURL(String gameURL) {
        this.gameURL = gameURL;
    }

    public String getAboutURL() {
        return aboutURL;
    }

    public void setAboutURL(String aboutURL) {
        this.aboutURL = aboutURL;
    }

    public String getEsgURL() {
        return esgURL;
    }

    public void setEsgURL(String esgURL) {
        this.esgURL = esgURL;
    }

    public String getSogoPlusURL() {
        return sogoPlusURL;
    }

    public void setSogoPlusURL(String sogoPlusURL) {
        this.sogoPlusURL = sogoPlusURL;
    }

    public String getRelatedURL() {
        return relatedURL;
    }

    public void setRelatedURL(String relatedURL) {
        this.relatedURL = relatedURL;
    }

    public String getThreadsURL() {
        return threadsURL;
    }

    public void setThreadsURL(String threadsURL) {
        this.threadsURL = threadsURL;
    }

    public String getSmartRobotURL() {
        return smartRobotURL;
    }

    public void setSmartRobotURL(String smartRobotURL) {
        this.smartRobotURL = smartRobotURL;
    }

    public String getSogoBankURL() {
        return sogoBankURL;
    }

    public void setSogoBankURL(String sogoBankURL) {
        this.sogoBankURL = sogoBankURL;
    }

    public String getNcccReceiptUrl() {
        return ncccReceiptUrl;
    }

    public void setNcccReceiptUrl(String ncccReceiptUrl) {
        this.ncccReceiptUrl = ncccReceiptUrl;
    }

    /**
     * Lists all thirty fields in declaration order with single quotes around each value, so a null
     * field prints as 'null'.
     */
    @Override
    public String toString() {
        return "HomeBranchInfo{" +
                "branchId='" + branchId + '\'' +
                ", appShowName='" + appShowName + '\'' +
                ", longitude='" + longitude + '\'' +
                ", searchMonthCount='" + searchMonthCount + '\'' +
                ", bannerAutoSlideInterval='" + bannerAutoSlideInterval + '\'' +
                ", restaurantURL='" + restaurantURL + '\'' +
                ", deliveryURL='" + deliveryURL + '\'' +
                ", floorDataURL='" + floorDataURL + '\'' +
                ", dmURL='" + dmURL + '\'' +
                ", presentURL='" + presentURL + '\'' +
                ", winningListURL='" + winningListURL + '\'' +
                ", noticeURL='" + noticeURL + '\'' +
                ", storeInfoURL='" + storeInfoURL + '\'' +
                ", facebookURL='" + facebookURL + '\'' +
                ", lineURL='" + lineURL + '\'' +
                ", instagramURL='" + instagramURL + '\'' +
                ", contackUsUrl='" + contackUsUrl + '\'' +
                ", parkingURL='" + parkingURL + '\'' +
                ", youtubeChannelUrl='" + youtubeChannelUrl + '\'' +
                ", happyGoPayRuleURL='" + happyGoPayRuleURL + '\'' +
                ", emenuURL='" + emenuURL + '\'' +
                ", gameURL='" + gameURL + '\'' +
                ", aboutURL='" + aboutURL + '\'' +
                ", esgURL='" + esgURL + '\'' +
                ", sogoPlusURL='" + sogoPlusURL + '\'' +
                ", relatedURL='" + relatedURL + '\'' +
                ", threadsURL='" + threadsURL + '\'' +
                ", smartRobotURL='" + smartRobotURL + '\'' +
                ", sogoBankURL='" + sogoBankURL + '\'' +
                ", ncccReceiptUrl='" + ncccReceiptUrl + '\'' +
                '}';
    }

    /**
     * Zero means the flattened form holds no file descriptors, which is true because only strings
     * are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes the thirty fields in the same order the Parcel constructor reads them. Flags are
     * ignored because plain strings need no write options. This order is the contract with that
     * constructor, so any change must be mirrored there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(branchId);
        dest.writeString(appShowName);
        dest.writeString(longitude);
        dest.writeString(searchMonthCount);
        dest.writeString(bannerAutoSlideInterval);
        dest.writeString(restaurantURL);
        dest.writeString(deliveryURL);
        dest.writeString(floorDataURL);
        dest.writeString(dmURL);
        dest.writeString(presentURL);
        dest.writeString(winningListURL);
        dest.writeString(noticeURL);
        dest.writeString(storeInfoURL);
        dest.writeString(facebookURL);
        dest.writeString(lineURL);
        dest.writeString(instagramURL);
        dest.writeString(contackUsUrl);
        dest.writeString(parkingURL);
        dest.writeString(youtubeChannelUrl);
        dest.writeString(happyGoPayRuleURL);
        dest.writeString(emenuURL);
        dest.writeString(gameURL);
        dest.writeString(aboutURL);
        dest.writeString(esgURL);
        dest.writeString(sogoPlusURL);
        dest.writeString(relatedURL);
        dest.writeString(threadsURL);
        dest.writeString(smartRobotURL);
        dest.writeString(sogoBankURL);
        dest.writeString(ncccReceiptUrl);
    }
}
