/*
 * Describes one swipeable banner: a title, image and view URLs, plus action, isSSO and openKind
 * strings, all filled by Gson and handed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must keep the same six-field order, because Parcel strings are
 * read back by position, and CREATOR is how Android rebuilds instances. A setter exists for each
 * field, so any value can be replaced after parsing.
 */
package com.zenlafen.sogo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SwipeBannerInfo implements Parcelable {
    @SerializedName("imageTitle")
    private String imageTitle;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("viewUrl")
    private String viewUrl;

    @SerializedName("action")
    private String action;

    /**
     * isSSO and openKind stay raw Strings; nothing here turns them into booleans or enums.
     */
    @SerializedName("isSSO")
    private String isSSO;

    @SerializedName("openKind")
    private String openKind;

    /**
     * Mirrors writeToParcel field for field: imageTitle, imageUrl, viewUrl, action, isSSO,
     * openKind; a new field has to go at the same position on both sides, or every later value
     * lands in the wrong field.
     */
    protected SwipeBannerInfo(Parcel in) {
        imageTitle = in.readString();
        imageUrl = in.readString();
        viewUrl = in.readString();
        action = in.readString();
        isSSO = in.readString();
        openKind = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageTitle);
        dest.writeString(imageUrl);
        dest.writeString(viewUrl);
        dest.writeString(action);
        dest.writeString(isSSO);
        dest.writeString(openKind);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIsSSO() {
        return isSSO;
    }

    public void setIsSSO(String isSSO) {
        this.isSSO = isSSO;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    /**
     * Must stay public, static and named CREATOR so Android can find it when unparceling; newArray
     * only allocates an empty array.
     */
    public static final Creator<SwipeBannerInfo> CREATOR = new Creator<SwipeBannerInfo>() {
        @Override
        public SwipeBannerInfo createFromParcel(Parcel in) {
            return new SwipeBannerInfo(in);
        }

        @Override
        public SwipeBannerInfo[] newArray(int size) {
            return new SwipeBannerInfo[size];
        }
    };

    public String getOpenKind() {
        return openKind;
    }

    public void setOpenKind(String openKind) {
        this.openKind = openKind;
    }

    /**
     * Prints every field, with a missing value shown as the text null.
     */
    @Override
    public String toString() {
        return "SwipeBannerInfo{" +
                "imageTitle='" + imageTitle + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", viewUrl='" + viewUrl + '\'' +
                ", action='" + action + '\'' +
                ", isSSO='" + isSSO + '\'' +
                ", openKind='" + openKind + '\'' +
                '}';
    }
}
