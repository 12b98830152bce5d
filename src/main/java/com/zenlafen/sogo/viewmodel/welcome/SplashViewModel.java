/*
 * Decides where the app goes after the splash screen. It waits for two things, a two-second timer
 * and the branch-list sync, then posts one SyncStatus based on the account state. Both callbacks
 * set their flag under mLock and call checkSyncStatus, so whichever finishes second produces the
 * status. For example, a sync done at 0.5 s waits for the timer at 2 s, while a sync done at 3 s
 * posts at 3 s.
 */
package com.zenlafen.sogo.viewmodel.welcome;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.repository.QuickAccessManager;

public class SplashViewModel extends ViewModel {
    public enum SyncStatus {
        FIRST_LAUNCH, //第一次開啟APP
        NOT_LOGIN_YET, // 沒有登入
        ALREADY_LOGIN, // 已經登入
        SYNC_FAILED // 同步失敗
    }

    private final Object mLock = new Object();

    //是否已經超過指定時間(2秒)
    private boolean isTimeUp = false;
    //是否上一次同步大賣場是成功的
    private Boolean isBranchListSynced = null;
    // 目前的同步狀態
    private MutableLiveData<SyncStatus> syncStatus = new MutableLiveData<>();

    public SplashViewModel() {

    }

    public LiveData<SyncStatus> getSyncStatus() {
        return syncStatus;
    }

    public void syncData() {
        //2秒後標記時間已到並檢查同步狀態
        new Handler().postDelayed(() -> {
            synchronized (mLock) {
                isTimeUp = true;
                checkSyncStatus();
            }
        }, 2000);

        BranchManager.getInstance()
                .syncBranchList()
                .observeForever(responseWrapper -> {
                    synchronized (mLock) {
                        // checkSyncStatus only looks at whether this is non-null, so an empty or
                        // failed list counts as finished just like a successful one.
                        isBranchListSynced = responseWrapper != null && responseWrapper.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS &&
                                responseWrapper.getData() != null &&
                                !responseWrapper.getData().isEmpty();

                        checkSyncStatus();
                    }
                });

        BranchManager.getInstance().initBranchPromoteExpiredTimeMap();

        String appId = AccountManager.getInstance().getAppId();
        if (appId != null) {
            QuickAccessManager.getInstance().switchUser(appId);
        }
    }

    /**
     * Sets both gates directly, so the status is computed now instead of after the timer and the
     * sync.
     */
    public void checkStatusImmediately() {
        isTimeUp = true;
        isBranchListSynced = false;
        checkSyncStatus();
    }

    private void checkSyncStatus() {
        if (isTimeUp && isBranchListSynced != null) {
            if (!AccountManager.getInstance().isAppLaunchedBefore()) {
                syncStatus.postValue(SyncStatus.FIRST_LAUNCH);
            } else if (!AccountManager.getInstance().isLoggedIn()) {
                syncStatus.postValue(SyncStatus.NOT_LOGIN_YET);
            } else if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().isTmpLogin()) {
                AccountManager.getInstance().setLoggedOut();
                syncStatus.postValue(SyncStatus.NOT_LOGIN_YET);
            } else {
                syncStatus.postValue(SyncStatus.ALREADY_LOGIN);
            }
        }
    }
}
