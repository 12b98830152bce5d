/*
 * Holds one gift choice: its point value and name from JSON, plus a local count that is kept apart
 * from the Parcel data.
 */
package com.zenlafen.sogo.model.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 可刷點活動中的可兌換贈品資訊
 */

public class HccEventDetail implements Parcelable {

    @SerializedName("point")
    private int point;
    @SerializedName("exchangeName")
    private String exchangeName;
    /**
     * Local selection count starting at 0; writeToParcel omits it, so a copy rebuilt from a Parcel
     * has count 0 again.
     */
    private int count = 0;

    /**
     * Builds a detail with points only; exchangeName stays null and count stays 0.
     */
    public HccEventDetail(int point) {
        this.point = point;
    }

    /**
     * Reads point then exchangeName, the order writeToParcel writes them.
     */
    public HccEventDetail(Parcel in) {
        point = in.readInt();
        exchangeName = in.readString();
    }

    public static final Creator<HccEventDetail> CREATOR = new Creator<HccEventDetail>() {
        @Override
        public HccEventDetail createFromParcel(Parcel in) {
            return new HccEventDetail(in);
        }

        @Override
        public HccEventDetail[] newArray(int size) {
            return new HccEventDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPoint() {
        return point;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    /**
     * No range check: negative or large values are stored as given.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(point);
        parcel.writeString(exchangeName);
    }
}
