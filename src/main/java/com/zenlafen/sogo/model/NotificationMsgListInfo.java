/*
 * Groups one branch's notification messages with a count, all filled by Gson from the annotated
 * keys.
 */
package com.zenlafen.sogo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationMsgListInfo {
    @SerializedName("branchName")
    private String branchName;

    /**
     * Starts at 0 and stays there when the JSON has no count key; it is not tied to the size of
     * messageList, so the two can differ.
     */
    @SerializedName("count")
    private int count = 0;

    @SerializedName("details")
    private List<NotificationMsgInfo> messageList;

    public String getBranchName() {
        return branchName;
    }

    public int getCount() {
        return count;
    }

    public List<NotificationMsgInfo> getMessageList() {
        return messageList;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMessageList(List<NotificationMsgInfo> messageList) {
        this.messageList = messageList;
    }
}
