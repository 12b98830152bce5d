/*
 * Pages through point gifts across one or more coupon types for a branch, and also runs one-shot
 * gift calls: QR code, redeem records, usage list, recipient lookup and transfer. A first-page
 * load resets the accumulated list, the ended types and the page number, and bumps generation.
 * loadPage then sends one request per live type and counts the replies in pendingCount, merging
 * only when all have arrived. Later pages reuse the stored couponTypes and branchId, and every
 * reply also goes to the inherited errorResponse.
 */
package com.zenlafen.sogo.viewmodel.point;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.constant.GiftTabTypeEnum;
import com.zenlafen.sogo.model.GiftInfo;
import com.zenlafen.sogo.model.GiftRedeemRecord;
import com.zenlafen.sogo.model.GiftUsage;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * E-gift lists, paged and filtered by branch. A tab may cover several coupon types: each page asks
 * for every type and appends the results in type order. A type whose page comes back empty has
 * ended and is not asked for again.
 */
public class GiftViewModel extends BaseViewModel {
    private final MutableLiveData<GiftTabTypeEnum> giftTabType = new MutableLiveData<>();
    private final MutableLiveData<List<GiftInfo>> mergedResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isGiftEmptyState = new MutableLiveData<>();
    private final MutableLiveData<String> qrCodeContent = new MutableLiveData<>();
    private final MutableLiveData<List<GiftRedeemRecord>> giftRedeemRecordList = new MutableLiveData<>();
    private final MutableLiveData<List<GiftUsage>> giftUsageList = new MutableLiveData<>();
    private final MutableLiveData<String> recipientAppId = new MutableLiveData<>();
    private final MutableLiveData<String> transferredPhoneNo = new MutableLiveData<>();

    /**
     * Holds the single type 1 until a first-page load passes its own array; the next-page and
     * branch loads reuse whatever array was stored last.
     */
    private int[] couponTypes = {1};
    private String branchId;
    /**
     * One page number is shared by all types, so page N is asked for every type that has not
     * ended.
     */
    private int page;
    /**
     * Collects every merged page since the last first-page load; mergedResult always gets a copy,
     * so observers never hold this mutable list.
     */
    private final List<GiftInfo> giftList = new ArrayList<>();
    private final Set<Integer> endedCouponTypes = new HashSet<>();
    // Bumped by every new first-page load, so replies to an older load are dropped
    private int generation;
    /**
     * Replies still owed for the batch in flight; while it is above zero, loadNextPageGiftList
     * returns at once, so batches never overlap.
     */
    private int pendingCount;

    public LiveData<GiftTabTypeEnum> getGiftTabType() {
        return giftTabType;
    }

    public LiveData<List<GiftInfo>> getMergedResult() {
        return mergedResult;
    }

    /**
     * Never null.
     */
    public LiveData<Boolean> getIsGiftEmptyState() {
        return isGiftEmptyState;
    }

    public LiveData<String> getQrCodeContent() {
        return qrCodeContent;
    }

    public LiveData<List<GiftRedeemRecord>> getGiftRedeemRecordList() {
        return giftRedeemRecordList;
    }

    public LiveData<List<GiftUsage>> getGiftUsageList() {
        return giftUsageList;
    }

    public LiveData<String> getRecipientAppId() {
        return recipientAppId;
    }

    public LiveData<String> getTransferredPhoneNo() {
        return transferredPhoneNo;
    }

    public void selectTabType(GiftTabTypeEnum tabType) {
        giftTabType.setValue(tabType);
    }

    public void loadInitialGiftList(int[] couponTypes) {
        this.couponTypes = couponTypes;
        page = 1;
        giftList.clear();
        endedCouponTypes.clear();
        // Bumped before loadPage captures it, so replies still coming in for the previous load see
        // another generation and are dropped.
        generation++;
        List<Integer> types = new ArrayList<>();
        for (int couponType : couponTypes) {
            types.add(couponType);
        }
        loadPage(types);
    }

    /**
     * Does nothing while a page is loading or when every type has ended.
     */
    public void loadNextPageGiftList() {
        if (pendingCount > 0) {
            return;
        }
        List<Integer> types = new ArrayList<>();
        for (int couponType : couponTypes) {
            if (!endedCouponTypes.contains(couponType)) {
                types.add(couponType);
            }
        }
        if (types.isEmpty()) {
            return;
        }
        // The page only advances when a request actually goes out, so a call made after every type
        // has ended leaves it unchanged.
        page++;
        loadPage(types);
    }

    /**
     * A null branch id lists the gifts of every branch.
     */
    public void loadSelectBranchId(String branchId) {
        this.branchId = branchId;
        loadInitialGiftList(couponTypes);
    }

    private void loadPage(List<Integer> types) {
        final int requestGeneration = generation;
        final Map<Integer, List<GiftInfo>> pageResults = new HashMap<>();
        // Set once for the whole batch before any request is sent; each current reply decrements
        // it, so the merge below runs once per batch.
        pendingCount = types.size();
        for (Integer couponType : types) {
            AccountManager.getInstance().getPointGiftList(couponType, page, branchId).observeForever(response -> {
                errorResponse.setValue(response);
                // A stale reply returns before touching pendingCount or the lists, because
                // loadInitialGiftList has already reset them for the newer load.
                if (requestGeneration != generation) {
                    return;
                }
                List<GiftInfo> list = response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS ? response.getData() : null;
                // A failed call counts as an empty page: the type is marked ended and skipped on
                // later pages until a new first-page load clears the mark.
                if (list == null || list.isEmpty()) {
                    endedCouponTypes.add(couponType);
                } else {
                    pageResults.put(couponType, list);
                }
                pendingCount--;
                if (pendingCount == 0) {
                    // Walking types instead of the HashMap keeps the caller's order, whatever
                    // order the replies arrived in. For example, with types [2, 1], type 2's gifts
                    // are appended before type 1's.
                    for (Integer type : types) {
                        if (pageResults.containsKey(type)) {
                            giftList.addAll(pageResults.get(type));
                        }
                    }
                    mergedResult.setValue(new ArrayList<>(giftList));
                    // True only when nothing has been collected since the last first-page load; an
                    // empty later page after earlier data keeps it false.
                    isGiftEmptyState.setValue(giftList.isEmpty());
                }
            });
        }
    }

    public void loadConsumeQrCodeContent(String couponKey) {
        AccountManager.getInstance().getPointGiftQrCode(couponKey).observeForever(response -> {
            errorResponse.setValue(response);
            // The return code is not checked here; a null reply or null data publishes null, so
            // observers must handle a missing QR code.
            qrCodeContent.setValue(response != null && response.getData() != null ? response.getData().getQrCode() : null);
        });
    }

    public void loadGiftRedeemRecordList(String couponKey) {
        AccountManager.getInstance().getPointGiftRedeemRecordList(couponKey).observeForever(response -> {
            errorResponse.setValue(response);
            giftRedeemRecordList.setValue(response == null ? null : response.getData());
        });
    }

    public void loadGiftUsageList() {
        AccountManager.getInstance().getPointGiftUsageList().observeForever(response -> {
            errorResponse.setValue(response);
            giftUsageList.setValue(response == null ? null : response.getData());
        });
    }

    /**
     * AccountManager.queryAppId takes (phone, last 5 ID digits), whatever its parameter names say.
     */
    public void queryRecipientAppId(String phoneNo, String idNoLast5Digits) {
        AccountManager.getInstance().queryAppId(phoneNo, idNoLast5Digits).observeForever(response -> {
            errorResponse.setValue(response);
            recipientAppId.setValue(response != null && response.getData() != null ? response.getData().getAppId() : null);
        });
    }

    /**
     * Publishes the recipient's phone number as the server returns it.
     */
    public void transferGift(String couponKey, String recipientAppId, int count) {
        AccountManager.getInstance().transferPointGift(couponKey, recipientAppId, count).observeForever(response -> {
            errorResponse.setValue(response);
            transferredPhoneNo.setValue(response != null && response.getData() != null ? response.getData().getPhoneNo() : null);
        });
    }
}
