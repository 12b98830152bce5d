/*
 * Subject and url of a club promotion, set once by the constructor or by Gson and read back
 * unchanged through the getters.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

public class ClubPromoteInfo {
    @SerializedName("subject")
    private String subject;

    @SerializedName("url")
    private String url;

    public ClubPromoteInfo(String subject, String url) {
        this.subject = subject;
        this.url = url;
    }

    public String getSubject() {
        return subject;
    }

    public String getUrl() {
        return url;
    }
}
