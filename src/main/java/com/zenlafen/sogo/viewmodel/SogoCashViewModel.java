/*
 * Asks the account repository for a cash inquiry and republishes each reply twice: the whole reply
 * as the inherited error value and its payload as the inquiry value.
 */
package com.zenlafen.sogo.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.InquirySogoCash;
import com.zenlafen.sogo.repository.AccountManager;

public class SogoCashViewModel extends BaseViewModel{
    private final MutableLiveData<InquirySogoCash> inquirySogoCash = new MutableLiveData<>();

    public MutableLiveData<InquirySogoCash> getInquirySogoCash() {
        return inquirySogoCash;
    }

    public void updateInquirySogoCash(){
        AccountManager.getInstance().inquirySogoCash().observeForever(response -> {
            errorResponse.setValue(response);
            // A null reply or a null payload both set the inquiry to null, so observers see no old
            // amount.
            inquirySogoCash.setValue(response == null || response.getData() == null ? null : response.getData());
        });
    }
}
