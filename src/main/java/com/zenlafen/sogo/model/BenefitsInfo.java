/*
 * Gson fills the three fields by reflection from the same-named JSON keys; there are no setters,
 * and a missing key leaves its field null.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Club rule of one member type: url1 is its benefits page, url2 its recruitment page.
 */
public class BenefitsInfo {
    @SerializedName("memberType")
    private String memberType;

    @SerializedName("url1")
    private String url1;

    @SerializedName("url2")
    private String url2;

    public String getMemberType() {
        return memberType;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }
}
