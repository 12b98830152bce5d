/*
 * Exposes point-voucher data from AccountManager as LiveData: the balance, whether an unreceived
 * voucher was just gained, a QR code for spending vouchers, a recipient lookup, a transfer, and
 * the transaction and deposit histories. Every loader subscribes with observeForever, publishes
 * the response wrapper to the inherited errorResponse, and maps the wrapper's data into its own
 * field. It falls back to null when the wrapper or its data is missing. A null result field alone
 * does not tell whether the call failed; errorResponse carries the return code.
 */
package com.zenlafen.sogo.viewmodel.point;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.constant.VoucherType;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.model.VoucherDepositRecord;
import com.zenlafen.sogo.model.VoucherTransactionRecord;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

import java.util.List;

public class VoucherViewModel extends BaseViewModel {
    private final MutableLiveData<VoucherAmountInfo> voucherAmount = new MutableLiveData<>();
    /**
     * Three states: true when a voucher was gained, false when the server reports none to gain,
     * and null for a null response or any other return code.
     */
    private final MutableLiveData<Boolean> isNewVoucherGained = new MutableLiveData<>();
    private final MutableLiveData<String> qrCodeContent = new MutableLiveData<>();
    private final MutableLiveData<String> recipientAppId = new MutableLiveData<>();
    private final MutableLiveData<String> recipientPhoneNo = new MutableLiveData<>();
    private final MutableLiveData<List<VoucherTransactionRecord>> voucherTransactionRecordList = new MutableLiveData<>();
    private final MutableLiveData<List<VoucherDepositRecord>> voucherDepositRecordList = new MutableLiveData<>();

    public LiveData<VoucherAmountInfo> getVoucherAmount() {
        return voucherAmount;
    }

    public LiveData<Boolean> getIsNewVoucherGained() {
        return isNewVoucherGained;
    }

    public LiveData<String> getQrCodeContent() {
        return qrCodeContent;
    }

    public LiveData<String> getRecipientAppId() {
        return recipientAppId;
    }

    public LiveData<String> getRecipientPhoneNo() {
        return recipientPhoneNo;
    }

    public LiveData<List<VoucherTransactionRecord>> getVoucherTransactionRecordList() {
        return voucherTransactionRecordList;
    }

    public LiveData<List<VoucherDepositRecord>> getVoucherDepositRecordList() {
        return voucherDepositRecordList;
    }

    public void refreshVoucherAmount() {
        AccountManager.getInstance().getPointVoucherAmount().observeForever(amountWrapper -> {
            errorResponse.setValue(amountWrapper);
            voucherAmount.setValue(amountWrapper == null ? null : amountWrapper.getData());
        });
    }

    /**
     * Unlike the other loaders, it sets isNewVoucherGained before errorResponse, and a null
     * wrapper clears both to null.
     */
    public void checkAndGainUnreceivedVoucher() {
        AccountManager.getInstance().checkAndGainUnreceivedPointVoucher().observeForever(amountWrapper -> {
            if (amountWrapper == null) {
                errorResponse.setValue(null);
                isNewVoucherGained.setValue(null);
                return;
            }

            switch (amountWrapper.getReturnCode()) {
                // Rewrites the return code to 0 on the wrapper itself before it is published
                // below. Observers of errorResponse then receive that code instead of the
                // no-voucher code.
                case ErrorResponse.RETURN_CODE_NO_POINT_VOUCHER_GAINED:
                    isNewVoucherGained.setValue(false);
                    //isn't a error
                    amountWrapper.setReturnCode(0);
                    break;
                case ErrorResponse.RETURN_CODE_SUCCESS:
                    isNewVoucherGained.setValue(true);
                    break;
                default:
                    isNewVoucherGained.setValue(null);
                    break;
            }

            errorResponse.setValue(amountWrapper);
        });
    }

    public void loadConsumeQrCodeContent(VoucherType voucherType, VoucherAmountInfo stockAmountInfo, int consumeTotal) {
        AccountManager.getInstance().getPointVoucherQrCode(voucherType, stockAmountInfo, consumeTotal)
                .observeForever(responseWrapper -> {
                    errorResponse.setValue(responseWrapper);
                    // A response that has no data yields null here, whatever its return code.
                    qrCodeContent.setValue(responseWrapper != null && responseWrapper.getData() != null ? responseWrapper.getData().getQrCode() : null);
                });
    }

    /**
     * Only the appId is kept from the response data. Any other fields it holds are dropped.
     */
    public void queryRecipientAppId(String phoneNo, String idNoLast5Digits) {
        AccountManager.getInstance().queryAppId(phoneNo, idNoLast5Digits)
                .observeForever(responseWrapper -> {
                    errorResponse.setValue(responseWrapper);
                    recipientAppId.setValue(responseWrapper != null && responseWrapper.getData() != null ? responseWrapper.getData().getAppId() : null);
                });
    }

    /**
     * The recipientAppId parameter shadows the field with the same name. It is only forwarded to
     * the repository, and the recipientAppId LiveData is left unchanged.
     */
    public void transfer(VoucherType voucherType, int transferTotal, String recipientAppId) {
        AccountManager.getInstance().transferPointVoucher(voucherType, transferTotal, recipientAppId)
                .observeForever(responseWrapper -> {
                    errorResponse.setValue(responseWrapper);
                    // The published phone number is the one returned by the server, not an
                    // argument.
                    recipientPhoneNo.setValue(responseWrapper != null && responseWrapper.getData() != null ? responseWrapper.getData().getPhoneNo() : null);
                });
    }

    public void loadVoucherTransactionRecordList() {
        AccountManager.getInstance().getPointVoucherTransactionRecordList()
                .observeForever(responseWrapper -> {
                    errorResponse.setValue(responseWrapper);
                    // The data is passed through regardless of the return code, so a wrapper with
                    // a failure code still publishes whatever list it carries. Only a null wrapper
                    // forces null.
                    voucherTransactionRecordList.setValue(responseWrapper == null ? null : responseWrapper.getData());
                });
    }

    public void loadVoucherDepositRecordList() {
        AccountManager.getInstance().getPointVoucherDepositRecordList()
                .observeForever(responseWrapper -> {
                    errorResponse.setValue(responseWrapper);
                    voucherDepositRecordList.setValue(responseWrapper == null ? null : responseWrapper.getData());
                });
    }
}
