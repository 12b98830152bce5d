/*
 * Notification list body. It is created only through three factory methods that set the message
 * type and, for the branch case, a branch ID.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class NotificationMsgListRequest extends CommonAccountRequest {

    /**
     * msgType values: 1 is branch messages and 2 is personal messages.
     */
    private static final int TYPE_BRANCH = 1;
    private static final int TYPE_PERSONAL = 2;

    @SerializedName("msgType")
    private int type;
    @SerializedName("branchId")
    private String branchId;

    /**
     * Both constructors are private, so msgType can only be 1 or 2.
     */
    private NotificationMsgListRequest(String appId, int type, String branchId) {
        super(appId);
        this.type = type;
        this.branchId = branchId;
    }

    private NotificationMsgListRequest(String appId, int type) {
        super(appId);
        this.type = type;
        this.branchId = null;
    }

    public static NotificationMsgListRequest forBranch(String appId, String branchId) {
        return new NotificationMsgListRequest(appId, TYPE_BRANCH, branchId);
    }

    /**
     * Same type as forBranch but with branchId null, so no branch filter is sent.
     */
    public static NotificationMsgListRequest forAllBranch(String appId) {
        return new NotificationMsgListRequest(appId, TYPE_BRANCH);
    }

    /**
     * Personal messages always go without a branchId.
     */
    public static NotificationMsgListRequest forPersonal(String appId) {
        return new NotificationMsgListRequest(appId, TYPE_PERSONAL);
    }
}
