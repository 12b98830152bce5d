/*
 * Holds a member type with two URLs plus an enabled flag. It is built either from a BenefitsInfo
 * or from explicit values, and passed between Android components as a Parcelable.
 */
package com.zenlafen.sogo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BenefitsItem implements Parcelable {

    /**
     * A boxed Boolean, so it can be null. The no-argument constructor leaves it false.
     */
    private Boolean isEnabled = false;
    private String memberType;
    private String url1;
    private String url2;

    public BenefitsItem() {
    }

    /**
     * Copies memberType and both URLs from the BenefitsInfo, and the item always starts disabled.
     * A null argument throws NullPointerException.
     */
    public BenefitsItem(BenefitsInfo benefits) {
        this.isEnabled = false;
        this.memberType = benefits.getMemberType();
        this.url1 = benefits.getUrl1();
        this.url2 = benefits.getUrl2();
    }

    public BenefitsItem(Boolean isEnabled, String memberType, String url1, String url2) {
        this.isEnabled = isEnabled;
        this.memberType = memberType;
        this.url1 = url1;
        this.url2 = url2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Packs the three-state flag into one byte: 0 for null, 1 for true and 2 for false.
        dest.writeByte((byte) (isEnabled == null ? 0 : isEnabled ? 1 : 2));
        dest.writeString(memberType);
        dest.writeString(url1);
        dest.writeString(url2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected BenefitsItem(Parcel in) {
        byte tmpIsEnabled = in.readByte();
        // Decodes that byte: 0 gives null, 1 gives true, and any other value, including 2, gives
        // false.
        isEnabled = tmpIsEnabled == 0 ? null : tmpIsEnabled == 1;
        // The strings must be read in the order they were written: memberType, url1, then url2.
        memberType = in.readString();
        url1 = in.readString();
        url2 = in.readString();
    }

    public static final Creator<BenefitsItem> CREATOR = new Creator<BenefitsItem>() {
        @Override
        public BenefitsItem createFromParcel(Parcel in) {
            return new BenefitsItem(in);
        }

        @Override
        public BenefitsItem[] newArray(int size) {
            return new BenefitsItem[size];
        }
    };

    /**
     * Can return null when the flag was set to null or parcelled as null.
     */
    public Boolean getEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    @Override
    public String toString() {
        return "BenefitsItem{" +
                "isEnabled=" + isEnabled +
                ", memberType='" + memberType + '\'' +
                ", url1='" + url1 + '\'' +
                ", url2='" + url2 + '\'' +
                '}';
    }
}
