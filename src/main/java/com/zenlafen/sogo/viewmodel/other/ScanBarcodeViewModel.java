/*
 * Turns three AccountManager calls into LiveData a screen can observe: registering a purchase from
 * a scanned bill, registering an invoice with a card, and looking up an event redirect URL. Each
 * method subscribes with observeForever. On every response it writes the wrapper to the inherited
 * errorResponse and sets its own result field. registerPurchase and registerInvoiceCard share one
 * success flag.
 */
package com.zenlafen.sogo.viewmodel.other;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.response.RegisterInvoiceResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

public class ScanBarcodeViewModel extends BaseViewModel {
    private MutableLiveData<Boolean> isRegisterPurchaseSuccess = new MutableLiveData<>();
    private MutableLiveData<RegisterInvoiceResponse> registerInvoiceResponse = new MutableLiveData<>();

    private MutableLiveData<String> outerOpenURL = new MutableLiveData<>();

    public ScanBarcodeViewModel() {
    }

    public LiveData<RegisterInvoiceResponse> getRegisterInvoiceResponse() {
        return registerInvoiceResponse;
    }

    public LiveData<Boolean> getIsRegisterPurchaseSuccess() {
        return isRegisterPurchaseSuccess;
    }

    public LiveData<String> getOuterOpenURL() {
        return outerOpenURL;
    }

    /**
     * The invoice-verify-credit-card return code skips the error path: only
     * registerInvoiceResponse receives the data, and neither errorResponse nor the success flag
     * changes. Any other code sets errorResponse and sets the success flag, which is true only for
     * RETURN_CODE_SUCCESS. A null wrapper therefore publishes a null error and false.
     */
    public void registerPurchase(String billInfo) {
        AccountManager.getInstance().registerPurchase(billInfo)
                .observeForever(responseWrapper -> {
                    if (responseWrapper != null && responseWrapper.getReturnCode() == ErrorResponse.RETURN_CODE_INVOICE_VERIFY_CREDIT_CARD) {
                        registerInvoiceResponse.setValue(responseWrapper.getData());
                    } else {
                        errorResponse.setValue(responseWrapper);
                        isRegisterPurchaseSuccess.setValue(responseWrapper != null && responseWrapper.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS);
                    }
                });
    }

    /**
     * Publishes to the same isRegisterPurchaseSuccess as registerPurchase, so one observer sees
     * the outcome of either call. A null response gives false.
     */
    public void registerInvoiceCard(String branchCd, String invDate, String invNo, String cardNo){
        AccountManager.getInstance().registerInvoiceCard(branchCd, invDate, invNo, cardNo)
                .observeForever(response -> {
                    errorResponse.setValue(response);
                    isRegisterPurchaseSuccess.setValue(response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS);
                });
    }

    public void retrieveEventURL(String eventURL) {
        AccountManager.getInstance().getEventURL(eventURL).observeForever(responseWrapper -> {
            errorResponse.setValue(responseWrapper);
            // outerOpenURL changes only on return code 0 with data. Otherwise only errorResponse is
            // updated.
            if (responseWrapper != null && responseWrapper.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS && responseWrapper.getData() != null) {
                outerOpenURL.setValue(responseWrapper.getData().getRedirectURL());
            }
        });
    }
}
