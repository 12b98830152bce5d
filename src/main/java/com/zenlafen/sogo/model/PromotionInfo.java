/*
 * Carries a promotion's subject, image URL and view URL, filled by Gson from the promote-prefixed
 * JSON keys and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the three strings in the same order, and CREATOR rebuilds instances from that
 * stream.
 */
package com.zenlafen.sogo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PromotionInfo implements Parcelable {

    @SerializedName("promoteSubject")
    private String subject;

    @SerializedName("promoteImageURL")
    private String imageUrl;

    @SerializedName("promoteViewURL")
    private String viewUrl;

    /**
     * Reads subject, imageUrl and viewUrl in exactly the order writeToParcel writes them; Parcel
     * data is positional, so reordering either side would swap fields on the receiving end.
     */
    protected PromotionInfo(Parcel in) {
        subject = in.readString();
        imageUrl = in.readString();
        viewUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(imageUrl);
        dest.writeString(viewUrl);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are flattened into the Parcel.
        return 0;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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
        return "PromotionInfo{" +
                "subject='" + subject + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", viewUrl='" + viewUrl + '\'' +
                '}';
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel PromotionInfo;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<PromotionInfo> CREATOR = new Creator<PromotionInfo>() {
        @Override
        public PromotionInfo createFromParcel(Parcel in) {
            return new PromotionInfo(in);
        }

        @Override
        public PromotionInfo[] newArray(int size) {
            return new PromotionInfo[size];
        }
    };
}
