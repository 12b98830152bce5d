/*
 * Extends ClubPromoteInfo with a ClubPromoteType tag.
 */
package com.zenlafen.sogo.model;

import com.zenlafen.sogo.constant.ClubPromoteType;

public class ClubPromoteItem extends ClubPromoteInfo {

    /**
     * 推廣項目類型
     */
    private ClubPromoteType type;

    public ClubPromoteType getType() {
        return type;
    }

    public void setType(ClubPromoteType type) {
        this.type = type;
    }

    /**
     * Creates an item that has only a type; its subject and URL are null.
     */
    public ClubPromoteItem(ClubPromoteType type) {
        super(null, null);
        this.type = type;
    }

    /**
     * Copies the subject and URL from an existing ClubPromoteInfo. A null argument throws
     * NullPointerException.
     */
    public ClubPromoteItem(ClubPromoteInfo clubPromoteInfo, ClubPromoteType type) {
        super(clubPromoteInfo.getSubject(), clubPromoteInfo.getUrl());
        this.type = type;
    }
}
