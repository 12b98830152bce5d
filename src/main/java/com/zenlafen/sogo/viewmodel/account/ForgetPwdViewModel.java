/*
 * Resets a forgotten password through the account repository, passing the reset type, phone, new
 * password, ID-number digits and OTP unchanged, and posts back the login reply it returns.
 */
package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenlafen.sogo.constant.ForgetPwdType;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.MemberLoginResponse;
import com.zenlafen.sogo.repository.AccountManager;

public class ForgetPwdViewModel extends ViewModel {
    private final MutableLiveData<ResponseWrapper<MemberLoginResponse>> forgetPwd = new MutableLiveData<>();

    /**
     * The getter returns the MutableLiveData itself, so callers can also write to it.
     */
    public MutableLiveData<ResponseWrapper<MemberLoginResponse>> getForgetPwd() {
        return forgetPwd;
    }

    public void setForgetPwd(ForgetPwdType forgetPwdType, String phone, String newPassword, String idNoLastDigits, String otp) {
        AccountManager.getInstance().forgetPwd(forgetPwdType, phone, newPassword, idNoLastDigits, otp).observeForever(forgetPwd::postValue);

    }
}
