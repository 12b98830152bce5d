/*
 * Process-wide singleton that caches a points balance in a preferences file and wraps several
 * remote requests that return LiveData. initialize must run once before getInstance. Each request
 * method builds a new MutableLiveData, enqueues a Retrofit call with a CommonAPICallback around
 * it, and returns the LiveData right away, before the response arrives. Requests carry the app id
 * read from AccountManager at call time. Only the point-detail request writes the cached balance,
 * which getHGPoint then reads.
 */
package com.zenlafen.sogo.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.PointHPGDetail;
import com.zenlafen.sogo.model.api.CommonAPICallback;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.request.CommonAccountRequest;
import com.zenlafen.sogo.model.api.request.HGPWebRequest;
import com.zenlafen.sogo.model.api.request.SetBiometricKeyRequest;
import com.zenlafen.sogo.model.api.request.SetBiometricRequest;
import com.zenlafen.sogo.model.api.response.QueryBiometricResponse;
import com.zenlafen.sogo.model.api.response.RedirectURLResponse;
import com.zenlafen.sogo.repository.api.APIManager;
import com.zenlafen.sogo.repository.storage.SharedPreferencesModel;

import retrofit2.Call;
import retrofit2.Response;

public class HappyGoManager {

    private static final String SP_KEY_HG_POINT = "hg_points";
    private static final String SP_NAME = "happyGo";

    private SharedPreferencesModel happyGoStorage;

    /**
     * Set once by initialize and never cleared; getInstance before that throws instead of
     * returning null.
     */
    private static HappyGoManager INSTANCE;
    public static HappyGoManager getInstance(){
        if (INSTANCE == null){
            throw new RuntimeException("Init first!");
        }
        return INSTANCE;
    }

    private HappyGoManager(){
    }

    /**
     * A second call throws, so the caller must run this exactly once; the method itself is not
     * synchronized.
     */
    public static void initialize(Context context){
        if (INSTANCE != null){
            throw new RuntimeException("HappyGoManager already init!");
        }
        INSTANCE = new HappyGoManager();
        INSTANCE.init(context);
    }

    private synchronized void init(Context context){
        happyGoStorage = new SharedPreferencesModel(context, SP_NAME);
    }

    /**
     * The cache is written only from a point-detail response that carries data.
     */
    private void setHGPoint(int point){
        happyGoStorage.insertInt(SP_KEY_HG_POINT, point);
    }

    public Integer getHGPoint(){
        // Returns -1 when no balance has been stored or after resetHGPoint, which lets callers
        // tell an unknown balance from a real zero.
        return happyGoStorage.queryInt(SP_KEY_HG_POINT, -1);
    }

    public void resetHGPoint(){
        happyGoStorage.remove(SP_KEY_HG_POINT);
    }


    /**
     * Read on every request rather than stored, so each call uses whatever app id AccountManager
     * holds at that moment.
     */
    private String getAppId(){
        return AccountManager.getInstance().getAppId();
    }

    public LiveData<ErrorResponse> createHPGCard() {
        MutableLiveData<ErrorResponse> result = new MutableLiveData<>();
        APIManager.getOtherService()
                .createHPGCard(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<PointHPGDetail>> getPointHPGDetail() {
        MutableLiveData<ResponseWrapper<PointHPGDetail>> result = new MutableLiveData<>();
        APIManager.getOtherService()
                .getPointHPGDetail(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<ResponseWrapper<PointHPGDetail>, ResponseWrapper<PointHPGDetail>>(result) {
                    @Override
                    public void onResponse(
                            @NonNull Call<ResponseWrapper<PointHPGDetail>> call,
                            @NonNull Response<ResponseWrapper<PointHPGDetail>> response
                    ) {
                        super.onResponse(call, response);
                        if (response != null && response.body() != null && response.body().getData() != null) {
                            // Example: data reporting 1200 total points stores 1200, and a later
                            // getHGPoint returns 1200. A missing body or data leaves the cache
                            // untouched.
                            HappyGoManager.this.setHGPoint(response.body().getData().getTotalPoints());
                        }
                    }
                });
        return result;
    }

    /**
     * The flag travels in the request with the app id. The returned LiveData stays empty until the
     * call completes.
     */
    public LiveData<ResponseWrapper<RedirectURLResponse>> retrieveHPGPwdVerifyURL(boolean isCustomUI){
        MutableLiveData<ResponseWrapper<RedirectURLResponse>> result = new MutableLiveData<>();
        APIManager.getOtherService()
                .retrieveHPGPwdVerifyURL(new HGPWebRequest(isCustomUI, getAppId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<RedirectURLResponse>> retrieveHPGPayURL(boolean isCustomUI){
        MutableLiveData<ResponseWrapper<RedirectURLResponse>> result = new MutableLiveData<>();
        APIManager.getOtherService()
                .retrieveHPGPayURL(new HGPWebRequest(isCustomUI, getAppId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    /**
     * The biometric calls go to the CRM service rather than the other service used above.
     */
    public LiveData<ResponseWrapper<QueryBiometricResponse>> queryBiometric(){
        MutableLiveData<ResponseWrapper<QueryBiometricResponse>> result = new MutableLiveData<>();
        APIManager.getCRMService()
                .queryBiometric(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ErrorResponse> setBiometric(boolean enable){
        MutableLiveData<ErrorResponse> result = new MutableLiveData<>();
        APIManager.getCRMService()
                .setBiometric(new SetBiometricRequest(getAppId(), enable))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ErrorResponse> setBiometricKey(String key){
        MutableLiveData<ErrorResponse> result = new MutableLiveData<>();
        // The key is passed unchanged into the request along with the app id.
        APIManager.getCRMService()
                .setAuthBiometricKey(new SetBiometricKeyRequest(getAppId(), key))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }



}
