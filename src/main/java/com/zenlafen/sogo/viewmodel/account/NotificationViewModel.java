/*
 * Wraps NotificationManager calls for the notification screens and publishes each result on its
 * own LiveData. loadedSettings links loadBranchSettingList to modifyAllBranchSettings: the switch
 * for all branches patches exactly the branches of the last successful load, then reloads them.
 * Boolean and Pair results mark failure with null or false, and a successful loadMessage sets the
 * shared unread refresh trigger.
 */
package com.zenlafen.sogo.viewmodel.account;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.BranchNotificationSetting;
import com.zenlafen.sogo.model.NotificationMsgInfo;
import com.zenlafen.sogo.model.NotificationMsgListInfo;
import com.zenlafen.sogo.model.NotificationUnreadInfo;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.NotificationManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Unread count, per-branch push settings and the personal inbox. Every response is first handed
 * to errorResponse, then its result is published.
 */
public class NotificationViewModel extends BaseViewModel {
    private final MutableLiveData<NotificationUnreadInfo> unreadInfo = new MutableLiveData<>();
    private final MutableLiveData<List<BranchNotificationSetting>> branchSettingList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> modifiedAllBranchSettings = new MutableLiveData<>();
    private final MutableLiveData<Pair<String, Boolean>> modifiedBranchSetting = new MutableLiveData<>();
    private final MutableLiveData<NotificationMsgListInfo> personalMsgListInfo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> setAllPersonalMsgReadSuccess = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deleteAllPersonalMsgSuccess = new MutableLiveData<>();
    /**
     * Holds the last opened message, which ShowMessageActivity binds.
     */
    private final MutableLiveData<NotificationMsgInfo> messageInfo = new MutableLiveData<>();

    // The branches of the last loaded settings, the ones "all" applies to
    private List<BranchNotificationSetting> loadedSettings = new ArrayList<>();

    public LiveData<NotificationUnreadInfo> getUnreadInfo() {
        return unreadInfo;
    }

    /**
     * The shared trigger of NotificationManager, set when the unread count should be reloaded.
     */
    public LiveData<Boolean> getRefreshUnread() {
        return NotificationManager.getInstance().getRefreshUnread();
    }

    public LiveData<List<BranchNotificationSetting>> getBranchSettingList() {
        return branchSettingList;
    }

    /**
     * TRUE when every branch was changed, null when the change failed.
     */
    public LiveData<Boolean> getModifiedAllBranchSettings() {
        return modifiedAllBranchSettings;
    }

    /**
     * The branch id with its new state, or with null when the change failed.
     */
    public LiveData<Pair<String, Boolean>> getModifiedBranchSetting() {
        return modifiedBranchSetting;
    }

    public LiveData<NotificationMsgListInfo> getPersonalMsgListInfo() {
        return personalMsgListInfo;
    }

    /**
     * Never null.
     */
    public LiveData<Boolean> getSetAllPersonalMsgReadSuccess() {
        return setAllPersonalMsgReadSuccess;
    }

    /**
     * Never null.
     */
    public LiveData<Boolean> getDeleteAllPersonalMsgSuccess() {
        return deleteAllPersonalMsgSuccess;
    }

    public LiveData<NotificationMsgInfo> getMessageInfo() {
        return messageInfo;
    }

    /**
     * Success means a non-null reply with the success return code; its data may still be null.
     */
    private static boolean isOk(ErrorResponse response) {
        return response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS;
    }

    public void loadUnreadInfo() {
        NotificationManager.getInstance().getUnreadInfo().observeForever(response -> {
            errorResponse.setValue(response);
            // Any failure publishes null, so observers must accept a null unread info.
            unreadInfo.setValue(isOk(response) ? response.getData() : null);
        });
    }

    public void loadBranchSettingList() {
        NotificationManager.getInstance().getBranchSettingList().observeForever(response -> {
            errorResponse.setValue(response);
            // A failed reply publishes nothing and keeps loadedSettings, so the screen keeps its
            // previous rows.
            if (isOk(response) && response.getData() != null) {
                loadedSettings = response.getData();
                branchSettingList.setValue(response.getData());
            }
        });
    }

    public void modifyAllBranchSettings(boolean enabled) {
        // Built from loadedSettings before the call. Until a load succeeds that list is empty, and
        // the patch carries no branches.
        List<BranchNotificationSetting> patchList = new ArrayList<>();
        for (BranchNotificationSetting setting : loadedSettings) {
            // Every branch gets the same enabled value; only the id is carried over from the
            // loaded row.
            patchList.add(new BranchNotificationSetting(setting.getBranchId(), enabled));
        }
        NotificationManager.getInstance().patchBranchSetting(patchList).observeForever(response -> {
            errorResponse.setValue(response);
            if (isOk(response)) {
                // TRUE is published before the reload is even requested.
                modifiedAllBranchSettings.setValue(Boolean.TRUE);
                // The rows follow the master switch once the list is reloaded
                loadBranchSettingList();
            } else {
                // Null rather than FALSE marks the failure, so observers must check for null.
                modifiedAllBranchSettings.setValue(null);
            }
        });
    }

    public void modifyBranchSetting(String branchId, boolean enabled) {
        List<BranchNotificationSetting> patchList = new ArrayList<>();
        patchList.add(new BranchNotificationSetting(branchId, enabled));
        NotificationManager.getInstance().patchBranchSetting(patchList).observeForever(response -> {
            errorResponse.setValue(response);
            // The branch id is captured from the call, so each reply names its own branch even
            // when several toggles are in flight. For example, a failed patch of branch b gives
            // (b, null).
            modifiedBranchSetting.setValue(Pair.create(branchId, isOk(response) ? enabled : null));
        });
    }

    public void loadPersonalMsgList() {
        NotificationManager.getInstance().getPersonalMessageList().observeForever(response -> {
            errorResponse.setValue(response);
            // Null on failure, for a failed reply as well as a missing one.
            personalMsgListInfo.setValue(isOk(response) ? response.getData() : null);
        });
    }

    public void setAllPersonalMsgRead() {
        NotificationManager.getInstance().setAllPersonalMessageRead().observeForever(response -> {
            errorResponse.setValue(response);
            // isOk never returns null, so this and the delete result are always plain TRUE or
            // FALSE.
            setAllPersonalMsgReadSuccess.setValue(isOk(response));
        });
    }

    public void deleteAllPersonalMessage() {
        NotificationManager.getInstance().deleteAllPersonalMessage().observeForever(response -> {
            errorResponse.setValue(response);
            deleteAllPersonalMsgSuccess.setValue(isOk(response));
        });
    }

    /**
     * Opening a message marks it read on the server, so the unread count is refreshed after it.
     */
    public void loadMessage(String msgId) {
        NotificationManager.getInstance().getMessage(msgId).observeForever(response -> {
            errorResponse.setValue(response);
            // isOk is checked twice: once for the message, which is null on failure, and once so
            // that only a successful open triggers the unread refresh.
            messageInfo.setValue(isOk(response) ? response.getData() : null);
            if (isOk(response)) {
                // Sets the trigger that getRefreshUnread exposes to every NotificationViewModel.
                NotificationManager.getInstance().refreshUnread();
            }
        });
    }
}
