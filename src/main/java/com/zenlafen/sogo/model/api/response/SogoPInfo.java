/*
 * Holds one nullable Boolean from the JSON key sccEvent, which callers may read or overwrite; it
 * is null when absent.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Sogo+ Request 相關
 */
public class SogoPInfo {

    /**
     * 是否有廣告活動
     */
    @SerializedName("sccEvent")
    private Boolean sccEvent;

    public Boolean getSccEvent() {
        return sccEvent;
    }

    public void setSccEvent(Boolean sccEvent) {
        this.sccEvent = sccEvent;
    }

}
