/*
 * Exposes the coupon events and the result of a claim as LiveData. Each call to AccountManager
 * reports its reply to errorResponse before publishing its result.
 */
package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.RedeemEvent;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

import java.util.List;

/**
 * Coupons the member's purchases qualify for, and claiming them.
 */
public class RedeemViewModel extends BaseViewModel {
    private final MutableLiveData<List<RedeemEvent>> redeemEventList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isRedeemSuccess = new MutableLiveData<>();

    public LiveData<List<RedeemEvent>> getRedeemEventList() {
        return redeemEventList;
    }

    /**
     * Never null.
     */
    public LiveData<Boolean> getIsRedeemSuccess() {
        return isRedeemSuccess;
    }

    public void loadRedeemEventList() {
        AccountManager.getInstance().getRedeemEventList().observeForever(response -> {
            errorResponse.setValue(response);
            // Publishes the data of any non-null reply without checking its return code; a null
            // reply gives null.
            redeemEventList.setValue(response == null ? null : response.getData());
        });
    }

    /**
     * A null key claims every event, any other key the one event.
     */
    public void redeemEvent(String key) {
        // The key goes to doRedeem unchanged, null included.
        AccountManager.getInstance().doRedeem(key).observeForever(response -> {
            errorResponse.setValue(response);
            // False covers both a null reply and any non-success return code.
            isRedeemSuccess.setValue(response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS);
        });
    }
}
