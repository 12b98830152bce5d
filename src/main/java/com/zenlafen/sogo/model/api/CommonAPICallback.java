package com.zenlafen.sogo.model.api;

import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.utility.Converter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The callback function after sending the api request, specify the type you want to consume and the type you want to get from server according to the api response JSON.
 *
 * @param <T> The data class that you want to get from server.
 * @param <R> The data class that consumes Second param of callback-function.
 */
public class CommonAPICallback<T extends R, R extends ErrorResponse> implements Callback<T> {
    /**
     * Receives every result of this callback, whether the response succeeded or failed.
     */
    private MutableLiveData<R> callbackLiveData;

    /**
     * T must extend R, so a typed body such as ResponseWrapper<X> can be published into LiveData
     * declared with the broader type, for example ErrorResponse.
     */
    public CommonAPICallback(MutableLiveData<R> callbackLiveData) {
        this.callbackLiveData = callbackLiveData;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Timber.v("CommonAPICallback-onResponae:Thread:%s", Thread.currentThread().getName());
        Timber.v("Response Success.\ncode: %d,\nbody: %s", response.code(), Converter.objectToJson(response.body()));
        // Retrofit gives a null body for non-2xx responses, so observers see null both here and on
        // network failure. postValue lets this run off the main thread.
        callbackLiveData.postValue(response.body());
    }

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        Timber.e(e, "Response Failed!");
        // setValue delivers synchronously and must run on the main thread, where Retrofit on
        // Android calls back by default.
        callbackLiveData.setValue(null);
    }
}
