/*
 * Loads the member's point and voucher balances from AccountManager and HappyGoManager and
 * publishes each one as its own LiveData. Each refresh method observes a repository LiveData with
 * observeForever and turns the ResponseWrapper into a single value. None of these handlers touch
 * the inherited errorResponse. Four of the five publish null on any failure, so a failed refresh
 * clears a balance instead of keeping an old one, while the SOGOP value is left as it was.
 */
package com.zenlafen.sogo.viewmodel.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.PointHPGDetail;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.response.PointEdenredAmountResponse;
import com.zenlafen.sogo.model.api.response.PointGiftAmountResponse;
import com.zenlafen.sogo.model.api.response.SogoPInfo;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.HappyGoManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

public class PointViewModel extends BaseViewModel {
    private MutableLiveData<PointHPGDetail> pointHPGDetail = new MutableLiveData<>();
    private MutableLiveData<PointEdenredAmountResponse> pointEdenredAmount = new MutableLiveData<>();
    private MutableLiveData<PointGiftAmountResponse> pointGiftAmount = new MutableLiveData<>();
    private MutableLiveData<VoucherAmountInfo> voucherAmount = new MutableLiveData<>();
    private MutableLiveData<SogoPInfo> sogoP = new MutableLiveData<>();

    public LiveData<PointHPGDetail> getPointHPGDetail() {
        return pointHPGDetail;
    }

    public LiveData<PointEdenredAmountResponse> getPointEdenredAmount() {
        return pointEdenredAmount;
    }

    public LiveData<PointGiftAmountResponse> getPointGiftAmount() {
        return pointGiftAmount;
    }

    public LiveData<VoucherAmountInfo> getVoucherAmount() {
        return voucherAmount;
    }

    public MutableLiveData<SogoPInfo> getSogoP() {
        return sogoP;
    }

    /**
     * Unlike the other refresh methods, a failed or null response is ignored rather than turned
     * into null, so the last successful SOGOP value stays visible.
     */
    public void refreshSOGOP() {
        LiveData<ResponseWrapper<SogoPInfo>> observable = AccountManager.getInstance().getSOGOP();
        observable.observeForever(response -> {
            // If SOGOP is failed, don't show
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                sogoP.setValue(response.getData());
            }
        });
    }

    public void refreshVoucherAmount() {
        LiveData<ResponseWrapper<VoucherAmountInfo>> observable = AccountManager.getInstance().getPointVoucherAmount();
        observable.observeForever(response -> {
            // Starts as null so that any non-success or null response clears the voucher amount.
            VoucherAmountInfo info = null;
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                info = response.getData();
            }
            voucherAmount.setValue(info);
        });
    }

    public void refreshPointHPGDetail() {
        LiveData<ResponseWrapper<PointHPGDetail>> observable = HappyGoManager.getInstance().getPointHPGDetail();
        observable.observeForever(response -> {
            if (response == null) {
                pointHPGDetail.setValue(null);
                return;
            }

            int returnCode = response.getReturnCode();
            // A not-yet-bound HappyGo account is not treated as an error: it maps to the
            // NOT_BIND_YET value, so the screen can tell it apart from a null failure.
            if (returnCode == ErrorResponse.RETURN_CODE_HPG_NOT_BIND_YET)
                pointHPGDetail.setValue(PointHPGDetail.NOT_BIND_YET());
            else if (returnCode != ErrorResponse.RETURN_CODE_SUCCESS) {
                pointHPGDetail.setValue(null);
            } else {
                // Only a success code publishes the server data, which may itself be null.
                pointHPGDetail.setValue(response.getData());
            }
        });
    }

    public void refreshPointEdenredAmount() {
        LiveData<ResponseWrapper<PointEdenredAmountResponse>> observable = AccountManager.getInstance().getPointEdenredAmount();
        observable.observeForever(response -> {
            // Same pattern as the voucher amount: null unless the call succeeded.
            PointEdenredAmountResponse amount = null;
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                amount = response.getData();
            }
            pointEdenredAmount.setValue(amount);
        });
    }

    public void refreshPointGiftAmount() {
        LiveData<ResponseWrapper<PointGiftAmountResponse>> observable = AccountManager.getInstance().getPointGiftAmount();
        observable.observeForever(response -> {
            PointGiftAmountResponse info = null;
            // The extra null check on the data does not change the outcome, since info would be
            // null either way.
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS && response.getData() != null) {
                info = response.getData();
            }
            pointGiftAmount.setValue(info);
        });
    }
}
