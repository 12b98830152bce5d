/*
 * Describes one gift coupon held by a member as Gson reads it: its dates, usable branch, face
 * value, count, total amount, and expiry and transfer flags. It is passed between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, with the two booleans packed as bytes. Because that constructor is
 * private, outside code rebuilds instances from a Parcel through CREATOR.
 */
package com.zenlafen.sogo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftInfo implements Parcelable {

    // 商品序號
    @SerializedName("couponKey")
    private String key;

    // 商品標題
    @SerializedName("eventName")
    private String name;

    // 商品類型
    @SerializedName("couponName")
    private String type;

    // 生效日期
    @SerializedName("startDate")
    private String startDate;

    // 到期日期
    @SerializedName("endDate")
    private String endDate;

    @SerializedName("usingBranchId")
    private String usingBranchId;

    // 可使用分公司名稱文字
    @SerializedName("usingBranch")
    private String usableBranch;

    // 面額
    @SerializedName("denomination")
    private int denomination;

    // 數量
    @SerializedName("count")
    private int count;

    // 總面額
    @SerializedName("amt")
    private int amount;

    // true：即將過期  false：尚未過期
    @SerializedName("expiring")
    private boolean expiring;

    @SerializedName("transfer")
    private boolean transfer;

    // 商品使用注意事項
    @SerializedName("desc")
    private String desc;

    // 兌換券圖片網址
    @SerializedName("couponUrl")
    private String couponUrl;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getUsingBranchId() {
        return usingBranchId;
    }

    /**
     * The branch ID and the usableBranch text are the only fields with setters. Everything else
     * comes from the JSON or a Parcel.
     */
    public void setUsingBranchId(String usingBranchId) {
        this.usingBranchId = usingBranchId;
    }

    public String getUsableBranch() {
        return usableBranch;
    }

    public void setUsableBranch(String usableBranch) {
        this.usableBranch = usableBranch;
    }

    public int getDenomination() {
        return denomination;
    }

    public int getCount() {
        return count;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isExpiring() {
        return expiring;
    }

    public String getDesc() {
        return desc;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public boolean isTransfer() {
        return transfer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(usingBranchId);
        dest.writeString(usableBranch);
        // The three ints follow the seven strings in this order: denomination, count, then amount.
        dest.writeInt(denomination);
        dest.writeInt(count);
        dest.writeInt(amount);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (expiring ? 1 : 0));
        dest.writeByte((byte) (transfer ? 1 : 0));
        dest.writeString(desc);
        dest.writeString(couponUrl);
    }

    /**
     * Private, so outside code reaches it only through CREATOR. Every read must mirror the order
     * in writeToParcel.
     */
    private GiftInfo(Parcel in) {
        key = in.readString();
        name = in.readString();
        type = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        usingBranchId = in.readString();
        usableBranch = in.readString();
        denomination = in.readInt();
        count = in.readInt();
        amount = in.readInt();
        // Any nonzero byte reads back as true.
        expiring = in.readByte() != 0;
        transfer = in.readByte() != 0;
        // desc and couponUrl come last, after the two flag bytes, to match the write order. Adding
        // a field to only one of the two methods shifts every later value.
        desc = in.readString();
        couponUrl = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild a single coupon or a typed array when it unparcels this
     * class.
     */
    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };

}
