/*
 * Holds a member's account profile as Gson maps it from JSON, where several keys differ from the
 * field names: "optional" fills nickname, "carrierNo" fills invoiceCarrier and "appQRCode" fills
 * qrCodeContent. The fields idNo, phone, showName, invoiceCarrier, happyGoCardNo, qrCodeContent,
 * actionKeyValue and muid have only getters, so within this class they are filled only by
 * deserialization. The profile fields name, nickname, birthday, county, township, address, email
 * and the clubTypes list also have setters. The class keeps no other state and does no validation.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountInfo {

    // 身分證字號
    @SerializedName("idNo")
    private String idNo;

    // 手機號碼
    @SerializedName("showPhoneNo")
    private String phone;

    // 用戶姓名
    @SerializedName("name")
    private String name;

    @SerializedName("showName")
    private String showName;

    // 用戶呢稱
    @SerializedName("optional")
    private String nickname;

    // 生日
    @SerializedName("birthday")
    private String birthday;

    // 縣市ID
    @SerializedName("county")
    private String countyId;

    // 區域ID
    @SerializedName("township")
    private String townshipId;

    // 用戶詳細地址
    @SerializedName("address")
    private String address;

    // 用戶郵箱
    @SerializedName("appEmail")
    private String email;

    // 載具儲存號碼
    @SerializedName("carrierNo")
    private String invoiceCarrier;

    // HappyGo 卡號
    @SerializedName("happyGoCardNo")
    private String happyGoCardNo;

    // QrCode 符碼內容值
    @SerializedName("appQRCode")
    private String qrCodeContent;

    @SerializedName("actionKeyValue")
    private String actionKeyValue;

    @SerializedName("muid")
    private String muid;

    // 會員清單
    @SerializedName("clubTypes")
    private List<ClubType> clubTypes;

    /**
     * Returns the list itself, so changes made through it affect this object. It is null when the
     * JSON had no clubTypes key.
     */
    public List<ClubType> getClubTypes() {
        return clubTypes;
    }

    public void setClubTypes(List<ClubType> clubTypes) {
        this.clubTypes = clubTypes;
    }

    public String getIdNo() {
        return idNo;
    }

    /**
     * The value comes from the "showPhoneNo" key, not a key named phone.
     */
    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    /**
     * The nickname is read from and written under the "optional" JSON key.
     */
    public String getNickname() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountyId() {
        return countyId;
    }

    public String getTownshipId() {
        return townshipId;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The value comes from the "carrierNo" JSON key and has no setter.
     */
    public String getInvoiceCarrier() {
        return invoiceCarrier;
    }

    public String getHappyGoCardNo() {
        return happyGoCardNo;
    }

    /**
     * The value comes from the "appQRCode" key, and no setter replaces it.
     */
    public String getQrCodeContent() {
        return qrCodeContent;
    }

    public String getActionKeyValue() {
        return actionKeyValue;
    }

    public String getMuid() {
        return muid;
    }

    /**
     * These setters cover only the profile fields. None of them validates or trims its input, so
     * null and empty strings are stored as given.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(final String birthday) {
        this.birthday = birthday;
    }

    /**
     * Stored as countyId, which is sent and read as "county".
     */
    public void setCountyId(final String countyId) {
        this.countyId = countyId;
    }

    /**
     * Pairs with setCountyId, and the township ID is serialized under the "township" key.
     */
    public void setTownshipId(final String townshipId) {
        this.townshipId = townshipId;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        // Joins every field into one string, with clubTypes rendered by the list's own toString
        // and null fields printed as null.
        return "AccountInfo{" +
                "idNo='" + idNo + '\'' +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", showName='" + showName + '\'' +
                ", nickname='" + nickname + '\'' +
                ", birthday='" + birthday + '\'' +
                ", countyId='" + countyId + '\'' +
                ", townshipId='" + townshipId + '\'' +
                ", address='" + address + '\'' +
                ", email='" + email + '\'' +
                ", invoiceCarrier='" + invoiceCarrier + '\'' +
                ", happyGoCardNo='" + happyGoCardNo + '\'' +
                ", qrCodeContent='" + qrCodeContent + '\'' +
                ", actionKeyValue='" + actionKeyValue + '\'' +
                ", muid='" + muid + '\'' +
                ", clubTypes=" + clubTypes +
                '}';
    }
}
