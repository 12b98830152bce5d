/*
 * Bridges HappyGoManager and AccountManager replies to the HAPPY GO screens, one LiveData per
 * result. Most calls report the reply to errorResponse and then publish a value derived from isOk.
 * The branch list reports failures on a separate channel, and the two HG Pay URL requests share
 * one handler and one LiveData. The three event checks share loadHasEvent and differ only in the
 * LiveData they fill.
 */
package com.zenlafen.sogo.viewmodel.happygo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zenlafen.sogo.model.PointHPGDetail;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.request.HccExchangePoint;
import com.zenlafen.sogo.model.api.response.HccBranchInfo;
import com.zenlafen.sogo.model.api.response.HccEvent;
import com.zenlafen.sogo.model.api.response.HccEventDetail;
import com.zenlafen.sogo.model.api.response.RedirectURLResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.HappyGoManager;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * HAPPY GO card, points, point events and HG Pay. The Boolean results are never null, since
 * their observers unbox them.
 */
public class HappyGoViewModel extends BaseViewModel {
    private final MutableLiveData<PointHPGDetail> pointHPGDetail = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasHccEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasLoveDonateEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasClubEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isHPGCardCreated = new MutableLiveData<>();
    /**
     * Carries the raw exchange reply, null included, with no success check here.
     */
    private final MutableLiveData<ErrorResponse> exchangePointResponse = new MutableLiveData<>();
    private final MutableLiveData<List<HccBranchInfo>> hccBranchList = new MutableLiveData<>();
    /**
     * Kept apart from errorResponse; refreshHccBranchList writes only failures here.
     */
    private final MutableLiveData<ErrorResponse> branchListResponse = new MutableLiveData<>();
    private final MutableLiveData<List<HccEvent>> hccEventList = new MutableLiveData<>();
    /**
     * Shared by retrieveHPGPayURL and retrieveHPGPwdVerifyURL.
     */
    private final MutableLiveData<String> hpgPayURL = new MutableLiveData<>();
    /**
     * queryBiometric is TRUE only when the reply reports biometric support; isBiometric and
     * keySetFinish follow setBiometric and setBiometricKey.
     */
    private final MutableLiveData<Boolean> queryBiometric = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isBiometric = new MutableLiveData<>();
    private final MutableLiveData<Boolean> keySetFinish = new MutableLiveData<>();

    public LiveData<PointHPGDetail> getPointHPGDetail() {
        return pointHPGDetail;
    }

    public LiveData<Boolean> getHasHccEvent() {
        return hasHccEvent;
    }

    public LiveData<Boolean> getHasLoveDonateEvent() {
        return hasLoveDonateEvent;
    }

    public LiveData<Boolean> getHasClubEvent() {
        return hasClubEvent;
    }

    public LiveData<Boolean> getIsHPGCardCreated() {
        return isHPGCardCreated;
    }

    public LiveData<ErrorResponse> getExchangePointResponse() {
        return exchangePointResponse;
    }

    public LiveData<List<HccBranchInfo>> getHccBranchList() {
        return hccBranchList;
    }

    /**
     * The failed branch-list response, never null; the screen shows it and closes.
     */
    public LiveData<ErrorResponse> getBranchListResponse() {
        return branchListResponse;
    }

    public LiveData<List<HccEvent>> getHccEventList() {
        return hccEventList;
    }

    /**
     * The HG Pay page or its password page, whichever was asked for last. Only non-blank URLs.
     */
    public LiveData<String> getHPGPayURL() {
        return hpgPayURL;
    }

    public LiveData<Boolean> getQueryBiometric() {
        return queryBiometric;
    }

    /**
     * Whether biometric pay is on after the last setBiometric.
     */
    public LiveData<Boolean> getIsBiometric() {
        return isBiometric;
    }

    public LiveData<Boolean> getKeySetFinish() {
        return keySetFinish;
    }

    private static boolean isOk(ErrorResponse response) {
        return response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS;
    }

    /**
     * Return code 1045 (no card bound yet) gives the NOT_BIND_YET placeholder, any other failure
     * null.
     */
    public void refreshPointHPGDetail() {
        HappyGoManager.getInstance().getPointHPGDetail().observeForever(response -> {
            // Reported first, so error handling runs before the pointHPGDetail observers.
            errorResponse.setValue(response);
            // Null is checked first so getReturnCode is never called on a null reply.
            if (response == null) {
                pointHPGDetail.setValue(null);
            } else if (response.getReturnCode() == ErrorResponse.RETURN_CODE_HPG_NOT_BIND_YET) {
                pointHPGDetail.setValue(PointHPGDetail.NOT_BIND_YET());
            } else if (response.getReturnCode() != ErrorResponse.RETURN_CODE_SUCCESS) {
                pointHPGDetail.setValue(null);
            } else {
                // Success publishes the data as is, which may itself be null.
                pointHPGDetail.setValue(response.getData());
            }
        });
    }

    /**
     * eventType is passed through unchanged; the method name only picks the LiveData.
     */
    public void hasHccEvent(String eventType) {
        loadHasEvent(eventType, hasHccEvent);
    }

    public void hasLoveDonateEvent(String eventType) {
        loadHasEvent(eventType, hasLoveDonateEvent);
    }

    public void hasClubEvent(String eventType) {
        loadHasEvent(eventType, hasClubEvent);
    }

    /**
     * The reply's data is {"hccEvent": true|false}; anything else counts as false.
     */
    private void loadHasEvent(String eventType, MutableLiveData<Boolean> target) {
        // All three checks call hasHccEvent with the given type. Only the target LiveData differs,
        // so each screen can watch its own event kind.
        AccountManager.getInstance().hasHccEvent(eventType).observeForever(response -> {
            errorResponse.setValue(response);
            JsonObject data = isOk(response) ? response.getData() : null;
            // For example, {"hccEvent": true} gives TRUE, while {} or a failed reply gives FALSE,
            // so the value is never null.
            target.setValue(data != null && data.has("hccEvent") && data.get("hccEvent").getAsBoolean());
        });
    }

    public void createHPGCard() {
        HappyGoManager.getInstance().createHPGCard().observeForever(response -> {
            errorResponse.setValue(response);
            // TRUE only for a non-null success reply.
            isHPGCardCreated.setValue(isOk(response));
        });
    }

    /**
     * Sends only the rows with a count above zero.
     */
    public void doExchangePoint(String eventNo, String hpgCardNo, List<HccEventDetail> details) {
        // Built before the call, so details must be non-null and contain no null rows.
        List<HccExchangePoint.ExchangePoint> exchangePoints = new ArrayList<>();
        for (HccEventDetail detail : details) {
            // Counts of zero or less are dropped. Details with counts 0 and 2 send one entry with
            // count 2, and all zeros send an empty list.
            if (detail.getCount() > 0) {
                exchangePoints.add(new HccExchangePoint.ExchangePoint(detail.getPoint(), detail.getCount()));
            }
        }
        // eventNo and hpgCardNo go into the request unchanged.
        AccountManager.getInstance().doExchangePoint(new HccExchangePoint(eventNo, hpgCardNo, exchangePoints))
                .observeForever(response -> {
                    errorResponse.setValue(response);
                    exchangePointResponse.setValue(response);
                });
    }

    /**
     * A failure goes to branchListResponse only: the screen hides its loading and shows it there.
     */
    public void refreshHccBranchList(String eventType) {
        AccountManager.getInstance().refreshHccBranchList(eventType).observeForever(response -> {
            if (isOk(response)) {
                errorResponse.setValue(response);
                hccBranchList.setValue(response.getData());
            } else {
                // A null reply is replaced by ErrorResponse.NULL_ERROR_RESPONSE, which keeps this
                // LiveData free of null.
                branchListResponse.setValue(response == null ? ErrorResponse.NULL_ERROR_RESPONSE : response);
            }
        });
    }

    public void refreshHccEventList(String branchId, String eventType) {
        AccountManager.getInstance().refreshHccEventList(branchId, eventType).observeForever(response -> {
            errorResponse.setValue(response);
            // Null on failure; success publishes the data as received.
            hccEventList.setValue(isOk(response) ? response.getData() : null);
        });
    }

    public void retrieveHPGPayURL(boolean isCustomUI) {
        // Both URL requests share onHPGPayURLReceived and the hpgPayURL LiveData.
        HappyGoManager.getInstance().retrieveHPGPayURL(isCustomUI).observeForever(this::onHPGPayURLReceived);
    }

    public void retrieveHPGPwdVerifyURL(boolean isCustomUI) {
        HappyGoManager.getInstance().retrieveHPGPwdVerifyURL(isCustomUI).observeForever(this::onHPGPayURLReceived);
    }

    private void onHPGPayURLReceived(ResponseWrapper<RedirectURLResponse> response) {
        errorResponse.setValue(response);
        // A failed reply, missing data or a blank URL publishes nothing, so the last URL stays and
        // observers are not called again.
        if (isOk(response) && response.getData() != null && StringUtils.isNotBlank(response.getData().getRedirectURL())) {
            hpgPayURL.setValue(response.getData().getRedirectURL());
        }
    }

    public void queryBiometric() {
        HappyGoManager.getInstance().queryBiometric().observeForever(response -> {
            errorResponse.setValue(response);
            // Boolean.TRUE.equals turns a null getSupBiometric into false instead of failing on
            // unboxing.
            queryBiometric.setValue(isOk(response) && response.getData() != null && Boolean.TRUE.equals(response.getData().getSupBiometric()));
        });
    }

    /**
     * On failure the setting stays as it was, the opposite of what was asked.
     */
    public void setBiometric(boolean enable) {
        // enable is captured by the callback, so the published value matches this call's request.
        HappyGoManager.getInstance().setBiometric(enable).observeForever(response -> {
            errorResponse.setValue(response);
            // For example, setBiometric(true) publishes TRUE on success and FALSE on failure.
            isBiometric.setValue(isOk(response) ? enable : !enable);
        });
    }

    public void setBiometricKey(String key) {
        HappyGoManager.getInstance().setBiometricKey(key).observeForever(response -> {
            errorResponse.setValue(response);
            // TRUE only for a non-null success reply; the key is passed through unchanged.
            keySetFinish.setValue(isOk(response));
        });
    }
}
