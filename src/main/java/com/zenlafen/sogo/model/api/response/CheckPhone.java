/*
 * Response holding one nullable Boolean read from the JSON key member; it stays null when the key
 * is absent.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * 是否為曾申辦通傳會員
 */
public class CheckPhone {
    /**
     * 是否為曾申辦通傳會員
     */
    @SerializedName("member")
    private Boolean isMember;

    public Boolean getMember() {
        return isMember;
    }

    public void setMember(Boolean member) {
        isMember = member;
    }
}
