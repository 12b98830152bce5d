/*
 * Requests account deletion with a type and a reason and posts the repository's raw reply to
 * deleteAccount; this class never writes the inherited errorResponse.
 */
package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

public class DeleteAccountViewModel extends BaseViewModel {
    private final MutableLiveData<ErrorResponse> deleteAccount = new MutableLiveData<>();

    public LiveData<ErrorResponse> getDeleteAccount() {
        return deleteAccount;
    }

    public void setDeleteAccount(String deleteType, String deleteReason) {
        // postValue hands the reply to the main thread to be delivered later instead of setting it
        // at once.
        AccountManager.getInstance().deleteMember(deleteType, deleteReason).observeForever(deleteAccount::postValue);
    }
}
