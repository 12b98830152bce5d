/*
 * Holds one error stream that subclasses fill from repository replies; the getter exposes it
 * read-only, so observers cannot write to it.
 */
package com.zenlafen.sogo.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenlafen.sogo.model.api.ErrorResponse;

public class BaseViewModel extends ViewModel {
    protected MutableLiveData<ErrorResponse> errorResponse = new MutableLiveData<>();

    public LiveData<ErrorResponse> getErrorResponse(){
        return errorResponse;
    }
}
