package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.CheckPhone;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

public class PhoneVerificationViewModel extends BaseViewModel {
    private final MutableLiveData<CheckPhone> checkPhone = new MutableLiveData<>();

    public MutableLiveData<CheckPhone> getCheckPhone() {
        return checkPhone;
    }

    public void setCheckPhone(String phoneNumber) {
        LiveData<ResponseWrapper<CheckPhone>> response = AccountManager.getInstance().checkPhone(phoneNumber);
        response.observeForever(data->{
            errorResponse.setValue(data);
            // A null response is still reported as an error, but checkPhone keeps its previous
            // value instead of becoming null.
            if (data==null) return;
            checkPhone.setValue(data.getData());
        });
    }
}
