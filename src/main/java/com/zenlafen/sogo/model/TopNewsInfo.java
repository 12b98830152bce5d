/*
 * Holds a top-news item with a date memo, title, image URL and view URL, filled by Gson and
 * transported as a Parcelable. The JSON key datememo feeds periodTime and imageTitle feeds title,
 * so the field names differ from the names on the wire. Parceling writes and reads the four
 * strings in one fixed order.
 */
package com.zenlafen.sogo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TopNewsInfo implements Parcelable {
    @SerializedName("datememo")
    private String periodTime;

    @SerializedName("imageTitle")
    private String title;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("viewUrl")
    private String viewUrl;

    /**
     * Order must match writeToParcel: periodTime, title, imageUrl, viewUrl; a Parcel carries no
     * field names, so a mismatch silently shifts the values.
     */
    protected TopNewsInfo(Parcel in) {
        periodTime = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        viewUrl = in.readString();
    }

    /**
     * Android resolves this field by name to recreate TopNewsInfo objects and arrays of them from
     * a Parcel.
     */
    public static final Creator<TopNewsInfo> CREATOR = new Creator<TopNewsInfo>() {
        @Override
        public TopNewsInfo createFromParcel(Parcel in) {
            return new TopNewsInfo(in);
        }

        @Override
        public TopNewsInfo[] newArray(int size) {
            return new TopNewsInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(periodTime);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(viewUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is zero.
        return 0;
    }

    public String getPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(String periodTime) {
        this.periodTime = periodTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    @Override
    public String toString() {
        return "TopNewsInfo{" +
                "periodTime='" + periodTime + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", viewUrl='" + viewUrl + '\'' +
                '}';
    }
}
