/*
 * Loads a member's purchases, purchase history, redeem records and gift events through the
 * AccountManager singleton. Each result is republished in its own LiveData for the UI to observe.
 * Every request method subscribes to the repository's LiveData with observeForever, copies the raw
 * response into the inherited errorResponse first, and then sets its own result. The two purchase
 * queries also rewrite each record's branch name in place before publishing. No call order is
 * required; each result arrives whenever the repository delivers it.
 */
package com.zenlafen.sogo.viewmodel.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.constant.BranchEnum;
import com.zenlafen.sogo.model.PurchaseGiftEvent;
import com.zenlafen.sogo.model.PurchaseRedeemRecord;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.purchase.PurchaseInfo;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

import java.util.List;
import java.util.stream.Collectors;

public class PurchaseViewModel extends BaseViewModel {
    /**
     * Holds the list for the current period query, or null when either the response or its data is
     * null.
     */
    private final MutableLiveData<List<PurchaseInfo>> queryPurchasesResult = new MutableLiveData<>();
    private final MutableLiveData<List<PurchaseInfo>> queryPurchasesHistoryResult = new MutableLiveData<>();
    /**
     * True only when the unregister response exists and its return code equals the success code; a
     * null response or any other code gives false.
     */
    private final MutableLiveData<Boolean> isUnregisterPurchaseSuccessful = new MutableLiveData<>();
    private final MutableLiveData<List<PurchaseRedeemRecord>> purchaseRedeemRecordList = new MutableLiveData<>();
    private final MutableLiveData<List<PurchaseGiftEvent>> purchasesGiftEventList = new MutableLiveData<>();

    public LiveData<List<PurchaseInfo>> getQueryPurchasesResult() {
        return queryPurchasesResult;
    }

    public LiveData<List<PurchaseInfo>> getQueryPurchasesHistoryResult() {
        return queryPurchasesHistoryResult;
    }

    public LiveData<Boolean> getIsUnregisterPurchaseSuccessful() {
        return isUnregisterPurchaseSuccessful;
    }

    public LiveData<List<PurchaseRedeemRecord>> getPurchaseRedeemRecordList() {
        return purchaseRedeemRecordList;
    }

    public LiveData<List<PurchaseGiftEvent>> getPurchasesGiftEventList() {
        return purchasesGiftEventList;
    }

    /**
     * Asks for purchases of the given year and period. The list arrives later in
     * queryPurchasesResult rather than as a return value.
     */
    public void queryPurchases(int year, int period) {
        AccountManager.getInstance()
                .queryPurchases(year, period)
                .observeForever(response -> {
                    // The raw response, even a null one, is forwarded first, so observers of
                    // errorResponse see every reply before the list updates.
                    errorResponse.setValue(response);
                    if (response == null) {
                        queryPurchasesResult.setValue(null);
                        return;
                    }

                    List<PurchaseInfo> purchaseInfoList = response.getData();
                    // Info ids of garden branches, rebuilt on each response, used to find records
                    // that should show the shared garden name.
                    List<String> noDescBranchList = BranchEnum.getGardenBranch()
                            .stream()
                            .map(BranchEnum::getInfoId)
                            .collect(Collectors.toList());

                    if (purchaseInfoList != null) {
                        // Non-garden branches get a "SOGO " prefix, garden branches share the garden name
                        purchaseInfoList.replaceAll(purchaseInfo -> {
                            // The no-garden check runs first, so an id present in both lists takes
                            // the prefix, and ids in neither list keep their name. For example, a
                            // record named "X" whose id is in the no-garden list ends up as "SOGO
                            // X".
                            if (BranchEnum.getBranchIdNoGarden().contains(purchaseInfo.getBranchId())) {
                                purchaseInfo.setBranchName("SOGO " + purchaseInfo.getBranchName());
                            } else if (noDescBranchList.contains(purchaseInfo.getBranchId())) {
                                purchaseInfo.setBranchName(BranchEnum.BRANCH_GC.getInfo().getName());
                            }
                            // The lambda returns the same object it was given, so the records are
                            // changed in place rather than copied.
                            return purchaseInfo;
                        });
                    }

                    // A null data list is published as null, the same as a null response.
                    queryPurchasesResult.setValue(purchaseInfoList);
                });
    }

    /**
     * Follows the same flow as queryPurchases, including the branch name rewrite, but publishes
     * into queryPurchasesHistoryResult.
     */
    public void queryPurchasesHistory(int year, int period) {
        AccountManager.getInstance()
                .queryPurchasesHistory(year, period)
                .observeForever(response -> {
                    errorResponse.setValue(response);
                    if (response == null) {
                        queryPurchasesHistoryResult.setValue(null);
                        return;
                    }

                    List<PurchaseInfo> purchaseInfoList = response.getData();
                    List<String> noDescBranchList = BranchEnum.getGardenBranch()
                            .stream()
                            .map(BranchEnum::getInfoId)
                            .collect(Collectors.toList());

                    if (purchaseInfoList != null) {
                        // Non-garden branches get a "SOGO " prefix, garden branches share the garden name
                        purchaseInfoList.replaceAll(purchaseInfo -> {
                            if (BranchEnum.getBranchIdNoGarden().contains(purchaseInfo.getBranchId())) {
                                purchaseInfo.setBranchName("SOGO " + purchaseInfo.getBranchName());
                            } else if (noDescBranchList.contains(purchaseInfo.getBranchId())) {
                                purchaseInfo.setBranchName(BranchEnum.BRANCH_GC.getInfo().getName());
                            }
                            return purchaseInfo;
                        });
                    }

                    queryPurchasesHistoryResult.setValue(purchaseInfoList);
                });
    }

    public void unregisterPurchase(String invoiceNo, String invoiceDate) {
        AccountManager.getInstance()
                .unregisterPurchase(invoiceNo, invoiceDate)
                .observeForever(response -> {
                    errorResponse.setValue(response);
                    isUnregisterPurchaseSuccessful.setValue(response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS);
                });
    }

    /**
     * Publishes the redeem records for one invoice, identified by its number and date, or null
     * when the response is null.
     */
    public void loadPurchaseRedeemRecordList(String invoiceNo, String invoiceDate) {
        AccountManager.getInstance()
                .getPurchaseRedeemRecords(invoiceNo, invoiceDate)
                .observeForever(response -> {
                    errorResponse.setValue(response);
                    purchaseRedeemRecordList.setValue(
                            response == null ? null : response.getData()
                    );
                });
    }

    /**
     * Publishes the gift event list as the response data, unchanged and with no renaming, or null
     * when the response is null.
     */
    public void loadPurchaseGiftEventList() {
        AccountManager.getInstance()
                .getPurchaseGiftEventList()
                .observeForever(response -> {
                    errorResponse.setValue(response);
                    purchasesGiftEventList.setValue(
                            response == null ? null : response.getData()
                    );
                });
    }
}
