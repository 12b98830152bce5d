/*
 * Checks a phone number through the account repository and splits each reply into the inherited
 * error value and the phone-check payload.
 */
package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.api.response.CheckPhone;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

public class PhoneVerificationViewModel extends BaseViewModel {
    private final MutableLiveData<CheckPhone> checkPhone = new MutableLiveData<>();

    public MutableLiveData<CheckPhone> getCheckPhone() {
        return checkPhone;
    }

    public void setCheckPhone(String phoneNumber) {
        AccountManager.getInstance().checkPhone(phoneNumber).observeForever(response->{
            errorResponse.setValue(response);
            // A null reply still sets errorResponse to null but leaves checkPhone holding its
            // previous value.
            if (response==null) return;
            checkPhone.setValue(response.getData());
        });
    }
}
