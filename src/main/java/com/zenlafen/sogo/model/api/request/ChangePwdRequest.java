/*
 * Password change body used in two ways: a reset by phone number, or a change for a signed-in
 * account that sends the old password.
 */
package com.zenlafen.sogo.model.api.request;

import com.google.gson.annotations.SerializedName;

public class ChangePwdRequest extends CommonAccountRequest {

    @SerializedName("phoneNo")
    private String phone;//忘记密码
    @SerializedName("oldPassword")
    private String oldPwd;//修改密码
    @SerializedName("newPassword")
    private String newPwd;//修改密码

    /**
     * Reset form: no appId and no old password; only phoneNo and newPassword are sent.
     */
    public ChangePwdRequest(String phone, String newPwd) {
        super(null);

        this.phone = phone;
        this.oldPwd = null;
        this.newPwd = newPwd;
    }

    /**
     * Account form: sends appId and both passwords, and leaves phone null.
     */
    public ChangePwdRequest(String appId, String oldPwd, String newPwd) {
        super(appId);

        this.phone = null;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
    }
}
