/*
 * Sends an OTP check to the account repository, for registration or for login, and sets the
 * repository's login reply on one LiveData. The two checks share that output, so each new reply
 * replaces the last.
 */
package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.LoginResponse;
import com.zenlafen.sogo.repository.AccountManager;

public class CheckOTPViewModel extends ViewModel {
    /**
     * The reply wrapper is set whole, so observers read both the return code and the login payload
     * from it.
     */
    private MutableLiveData<ResponseWrapper<LoginResponse>> checkOTPResponse = new MutableLiveData<>();

    public LiveData<ResponseWrapper<LoginResponse>> getCheckOTPResponse(){
        return checkOTPResponse;
    }

    /**
     * Takes the phone before the OTP, where checkOTP takes the OTP first. The values pass through
     * unchanged.
     */
    public void checkOTP4Register(String account, String phone, String otp){
        AccountManager.getInstance().doCheckOTP4Register(account, phone, otp).observeForever(data->{
            checkOTPResponse.setValue(data);
        });
    }

    /**
     * The arguments go in as account, OTP, phone, the same order the repository call takes.
     */
    public void checkOTP(String account, String otp, String phone) {
        AccountManager.getInstance().checkOTP(account, otp, phone).observeForever(data->{
            // A null reply is set as is, with no field derived from it.
            checkOTPResponse.setValue(data);
        });
    }
}
