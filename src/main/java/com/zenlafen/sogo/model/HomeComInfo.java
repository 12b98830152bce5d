/*
 * Bundles the shared home-page data: one HomeBranchInfo, an announcement, a promotion, and three
 * banner or news lists, all filled by Gson from the JSON keys in the annotations. It is also
 * Parcelable. writeToParcel and the Parcel constructor must stay in step, handling the three
 * nested parcelables first and then the three typed lists, in the same order both ways.
 */
package com.zenlafen.sogo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home page common data
 */

public class HomeComInfo implements Parcelable {

    @SerializedName("branchInfo")
    private HomeBranchInfo branchInfo;

    @SerializedName("announcementInfo")
    private AnnouncementInfo announcementInfo;

    @SerializedName("promotionInfo")
    private PromotionInfo promotionInfo;

    @SerializedName("swipeBannerInfo")
    private List<SwipeBannerInfo> swipeBannerInfos;

    @SerializedName("gridBannerInfo")
    private List<GridBannerInfo> gridBannerInfos;

    @SerializedName("topNewsInfo")
    private List<TopNewsInfo> topNewsInfos;

    /**
     * Reads the three single objects with readParcelable, passing each class's loader so its
     * CREATOR can be found, then reads the lists with createTypedArrayList. A list written as null
     * comes back as null, and an empty one comes back as an empty ArrayList.
     */
    protected HomeComInfo(Parcel in) {
        branchInfo = in.readParcelable(HomeBranchInfo.class.getClassLoader());
        announcementInfo = in.readParcelable(AnnouncementInfo.class.getClassLoader());
        promotionInfo = in.readParcelable(PromotionInfo.class.getClassLoader());
        swipeBannerInfos = in.createTypedArrayList(SwipeBannerInfo.CREATOR);
        gridBannerInfos = in.createTypedArrayList(GridBannerInfo.CREATOR);
        topNewsInfos = in.createTypedArrayList(TopNewsInfo.CREATOR);
    }

    /**
     * The public static CREATOR is what lets a Parcel, and so Bundles and Intent extras, rebuild
     * this type.
     */
    public static final Creator<HomeComInfo> CREATOR = new Creator<HomeComInfo>() {
        @Override
        public HomeComInfo createFromParcel(Parcel in) {
            return new HomeComInfo(in);
        }

        @Override
        public HomeComInfo[] newArray(int size) {
            return new HomeComInfo[size];
        }
    };

    public HomeBranchInfo getBranchInfo() {
        return branchInfo;
    }

    public void setBranchInfo(HomeBranchInfo branchInfo) {
        this.branchInfo = branchInfo;
    }

    public AnnouncementInfo getAnnouncementInfo() {
        return announcementInfo;
    }

    public void setAnnouncementInfo(AnnouncementInfo announcementInfo) {
        this.announcementInfo = announcementInfo;
    }

    public PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    /**
     * Returns the stored list itself, so changes made through it change this instance; the same
     * holds for the other two list getters.
     */
    public List<SwipeBannerInfo> getSwipeBannerInfos() {
        return swipeBannerInfos;
    }

    public void setSwipeBannerInfos(List<SwipeBannerInfo> swipeBannerInfos) {
        this.swipeBannerInfos = swipeBannerInfos;
    }

    public List<GridBannerInfo> getGridBannerInfos() {
        return gridBannerInfos;
    }

    public void setGridBannerInfos(List<GridBannerInfo> gridBannerInfos) {
        this.gridBannerInfos = gridBannerInfos;
    }

    public List<TopNewsInfo> getTopNewsInfos() {
        return topNewsInfos;
    }

    public void setTopNewsInfos(List<TopNewsInfo> topNewsInfos) {
        this.topNewsInfos = topNewsInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the object's data, and a null object is
        // written as a marker that readParcelable turns back into null, so any of these three may
        // be absent.
        dest.writeParcelable(branchInfo, flags);
        dest.writeParcelable(announcementInfo, flags);
        dest.writeParcelable(promotionInfo, flags);
        // Typed lists, matching createTypedArrayList in the constructor
        dest.writeTypedList(swipeBannerInfos);
        dest.writeTypedList(gridBannerInfos);
        dest.writeTypedList(topNewsInfos);
    }

    /**
     * Relies on each nested type's own toString, and the lists print through List.toString.
     */
    @Override
    public String toString() {
        return "HomeComInfo{" +
                "branchInfo=" + branchInfo +
                ", announcementInfo=" + announcementInfo +
                ", promotionInfo=" + promotionInfo +
                ", swipeBannerInfos=" + swipeBannerInfos +
                ", gridBannerInfos=" + gridBannerInfos +
                ", topNewsInfos=" + topNewsInfos +
                '}';
    }
}
