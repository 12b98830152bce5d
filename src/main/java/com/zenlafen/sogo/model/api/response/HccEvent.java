/*
 * Describes one event parsed from JSON by Gson and passed between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * strings and two ints interleaved, then the nested detail list through HccEventDetail.CREATOR.
 * Once built, the object is read-only through its getters.
 */
package com.zenlafen.sogo.model.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 可刷點活動
 */

public class HccEvent implements Parcelable{

    @SerializedName("eventNo")
    private String eventNo;
    @SerializedName("eventBranch")
    private String eventBranch;
    @SerializedName("eventName")
    private String eventName;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("usingBranchNames")
    private String usingBranchNames;
    @SerializedName("giftInforUrl")
    private String giftInforUrl;
    @SerializedName("giftAttentionUrl")
    private String giftAttentionUrl;
    /**
     * Primitive, so Gson leaves 0 when the key is missing; eventFlag behaves the same way.
     */
    @SerializedName("maxChangeNum")
    private int maxChangeNum;
    @SerializedName("eventMemo")
    private String eventMemo;
    @SerializedName("eventFlag")
    private int eventFlag;
    /**
     * Each element is parcelled by HccEventDetail's own writeToParcel, which carries only point
     * and exchangeName, so a detail's count does not survive a Parcel round trip.
     */
    @SerializedName("detailList")
    private List<HccEventDetail> detailList;

    /**
     * Must read in the same sequence as writeToParcel: Parcel values are positional, so reordering
     * or adding a field on one side only shifts every later value.
     */
    protected HccEvent(Parcel in) {
        eventNo = in.readString();
        eventBranch = in.readString();
        eventName = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        usingBranchNames = in.readString();
        giftInforUrl = in.readString();
        giftAttentionUrl = in.readString();
        maxChangeNum = in.readInt();
        eventMemo = in.readString();
        eventFlag = in.readInt();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        detailList = in.createTypedArrayList(HccEventDetail.CREATOR);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<HccEvent> CREATOR = new Creator<HccEvent>() {
        @Override
        public HccEvent createFromParcel(Parcel in) {
            return new HccEvent(in);
        }

        @Override
        public HccEvent[] newArray(int size) {
            return new HccEvent[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(eventNo);
        parcel.writeString(eventBranch);
        parcel.writeString(eventName);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeString(usingBranchNames);
        parcel.writeString(giftInforUrl);
        parcel.writeString(giftAttentionUrl);
        parcel.writeInt(maxChangeNum);
        parcel.writeString(eventMemo);
        parcel.writeInt(eventFlag);
        parcel.writeTypedList(detailList);
    }

    /**
     * 回傳可以兌換的贈品資訊
     * @return List of HccEventDetail
     */
    public List<HccEventDetail> getDetailList() {
        // Returns the stored list itself, so changes a caller makes, such as setCount on an
        // element, are seen through this event.
        return detailList;
    }

    public int getEventFlag() {
        return eventFlag;
    }

    public int getMaxChangeNum() {
        return maxChangeNum;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEventBranch() {
        return eventBranch;
    }

    public String getEventMemo() {
        return eventMemo;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventNo() {
        return eventNo;
    }

    public String getGiftAttentionUrl() {
        return giftAttentionUrl;
    }

    public String getGiftInforUrl() {
        return giftInforUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUsingBranchNames() {
        return usingBranchNames;
    }

}
