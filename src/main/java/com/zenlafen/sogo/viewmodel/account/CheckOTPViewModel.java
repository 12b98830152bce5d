package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.LoginResponse;
import com.zenlafen.sogo.repository.AccountManager;

/**
 * Registration and regular OTP checks share checkOTPResponse. The latest result from either call
 * wins, including a null one.
 */
public class CheckOTPViewModel extends ViewModel {
    private MutableLiveData<ResponseWrapper<LoginResponse>> checkOTPResponse = new MutableLiveData<>();

    public LiveData<ResponseWrapper<LoginResponse>> getCheckOTPResponse(){
        return checkOTPResponse;
    }

    /**
     * Takes a phone number where checkOTP takes an OTP. The token and from values pass through
     * unchanged.
     */
    public void checkOTP4Register(String phone, String token, String from){
        AccountManager.getInstance().doCheckOTP4Register(phone, token, from).observeForever(data->{
            checkOTPResponse.setValue(data);
        });
    }

    public void checkOTP(String otp, String token, String from) {
        AccountManager.getInstance().checkOTP(otp, token, from).observeForever(data->{
            checkOTPResponse.setValue(data);
        });
    }
}
