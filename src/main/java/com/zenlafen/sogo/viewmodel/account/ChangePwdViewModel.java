/*
 * Forwards password changes, with or without the old password, to the account repository and sets
 * each raw reply on one LiveData, so observers read success or failure from its return code.
 */
package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.AccountManager;

/**
 * This class extends ViewModel directly, so it has no shared error stream and errors arrive only
 * inside changePwdResponse.
 */
public class ChangePwdViewModel extends ViewModel {
    private final MutableLiveData<ErrorResponse> changePwdResponse = new MutableLiveData<>();

    public LiveData<ErrorResponse> getChangePwdResponse() {
        return changePwdResponse;
    }

    /**
     * Both change paths write the same output, so an observer cannot tell which call produced a
     * reply unless it tracks its own calls.
     */
    public void changePwdWithOldPwd(String oldPwd, String newPwd) {
        AccountManager.getInstance().changePwdWithOldPwd(oldPwd, newPwd).observeForever(response -> {
            changePwdResponse.setValue(response);
        });
    }

    /**
     * No old password is needed; the user is identified by the phone. Both values are passed
     * through as given.
     */
    public void changePwdWithoutOldPwd(String phone, String newPwd) {
        AccountManager.getInstance().changePwdWithoutOldPwd(phone, newPwd).observeForever(response -> {
            changePwdResponse.setValue(response);
        });
    }
}
