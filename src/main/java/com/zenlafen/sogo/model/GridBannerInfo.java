/*
 * Holds one grid banner cell read by Gson: its position, image and view URLs, an action, an SSO
 * flag and an open kind, all kept as strings. It is passed between Android components as a
 * Parcelable, writing and reading the six strings in one fixed order. Every field has a getter and
 * a setter.
 */
package com.zenlafen.sogo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GridBannerInfo implements Parcelable {

    /**
     * The position is kept as text; no numeric parsing happens here.
     */
    @SerializedName("position")
    private String position;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("viewUrl")
    private String viewUrl;

    @SerializedName("action")
    private String action;

    /**
     * isSSO is text, not a boolean, so callers must compare its string.
     */
    @SerializedName("isSSO")
    private String isSSO;

    @SerializedName("openKind")
    private String openKind;

    /**
     * Reads the fields in the exact order writeToParcel writes them. Reordering either side puts
     * values into the wrong fields.
     */
    protected GridBannerInfo(Parcel in) {
        position = in.readString();
        imageUrl = in.readString();
        viewUrl = in.readString();
        action = in.readString();
        isSSO = in.readString();
        openKind = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(position);
        dest.writeString(imageUrl);
        dest.writeString(viewUrl);
        dest.writeString(action);
        dest.writeString(isSSO);
        dest.writeString(openKind);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parcelled, so there are no content flags to
        // report.
        return 0;
    }

    /**
     * CREATOR rebuilds single instances and sized arrays when Android unparcels this class.
     */
    public static final Creator<GridBannerInfo> CREATOR = new Creator<GridBannerInfo>() {
        @Override
        public GridBannerInfo createFromParcel(Parcel in) {
            return new GridBannerInfo(in);
        }

        @Override
        public GridBannerInfo[] newArray(int size) {
            return new GridBannerInfo[size];
        }
    };

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIsSSO() {
        return isSSO;
    }

    public void setIsSSO(String isSSO) {
        this.isSSO = isSSO;
    }

    public String getOpenKind() {
        return openKind;
    }

    public void setOpenKind(String openKind) {
        this.openKind = openKind;
    }

    @Override
    public String toString() {
        // Lists every field with its value in single quotes, and null fields print as null.
        return "GridBannerInfo{" +
                "position='" + position + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", viewUrl='" + viewUrl + '\'' +
                ", action='" + action + '\'' +
                ", isSSO='" + isSSO + '\'' +
                ", openKind='" + openKind + '\'' +
                '}';
    }
}
