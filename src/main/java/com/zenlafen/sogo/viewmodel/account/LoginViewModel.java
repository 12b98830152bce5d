/*
 * Sends a member login with account, password, phone and OTP, and sets each reply, null included,
 * on loginResponse for the login screen.
 */
package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.MemberLoginResponse;
import com.zenlafen.sogo.repository.AccountManager;

public class LoginViewModel extends ViewModel {
    private final MutableLiveData<ResponseWrapper<MemberLoginResponse>> loginResponse = new MutableLiveData<>();

    public LiveData<ResponseWrapper<MemberLoginResponse>> getLoginResponse() {
        return loginResponse;
    }

    public void doLogin(String account, String password, String phone, String otp) {
        // setValue runs inside the observer callback, which LiveData calls on the main thread.
        AccountManager.getInstance().memberLogin(account, password, phone, otp).observeForever(response ->loginResponse.setValue(response));
    }
}
