/*
 * Forwards member registration to AccountManager and republishes the repository's wrapped response
 * unchanged in registerResponse, so the screen reads success or error from the wrapper itself.
 */
package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.RegisterMemberResponse;
import com.zenlafen.sogo.repository.AccountManager;

public class RegisterViewModel extends ViewModel {
    private final MutableLiveData<ResponseWrapper<RegisterMemberResponse>> registerResponse = new MutableLiveData<>();

    public LiveData<ResponseWrapper<RegisterMemberResponse>> getRegisterResponse() {
        return registerResponse;
    }

    /**
     * The outcome is only available through getRegisterResponse, once the repository's LiveData
     * delivers it.
     */
    public void registerMember(String idNo, String phone, String password, String otp) {
        AccountManager.getInstance()
                .doRegisterMember(idNo, phone, password, otp)
                .observeForever(
                        response ->
                                registerResponse.setValue(response)
                );
    }

    @Deprecated
    public void doRegister(String cellphone, String code) {

    }
}
