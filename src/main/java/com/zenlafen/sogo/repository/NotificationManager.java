/*
 * Process-wide singleton that sends notification requests to the CRM service and offers a refresh
 * signal for unread counts. Each request method creates a fresh MutableLiveData, enqueues a
 * Retrofit call wrapped in CommonAPICallback, and returns the LiveData before the response
 * arrives, so callers must observe it rather than read it. The app id is fetched from
 * AccountManager on every call. Apart from the singleton reference, the only state is the unread
 * refresh trigger, which any caller can fire and any screen can observe.
 */
package com.zenlafen.sogo.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.BranchNotificationSetting;
import com.zenlafen.sogo.model.NotificationMsgInfo;
import com.zenlafen.sogo.model.NotificationMsgListInfo;
import com.zenlafen.sogo.model.NotificationUnreadInfo;
import com.zenlafen.sogo.model.api.CommonAPICallback;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.request.CommonAccountRequest;
import com.zenlafen.sogo.model.api.request.NotificationMsgListRequest;
import com.zenlafen.sogo.model.api.request.NotificationMsgRequest;
import com.zenlafen.sogo.model.api.request.PatchBranchNotificationSettingRequest;
import com.zenlafen.sogo.repository.api.APIManager;

import java.util.List;

public class NotificationManager {

    /**
     * Carries no data; its value is always true, so observers react to each set, not to the value.
     */
    private final MutableLiveData<Boolean> refreshTriggerUnread = new MutableLiveData<>();

    private NotificationManager(){
    }

    /**
     * Set once by initialize. getInstance throws until then, and a second initialize also throws.
     */
    private static NotificationManager INSTANCE;
    public static NotificationManager getInstance(){
        if (INSTANCE == null){
            throw new RuntimeException("Init first!");
        }
        return INSTANCE;
    }

    public static void initialize(Context context){
        if (INSTANCE != null){
            throw new RuntimeException("AccountManager already init!");
        }
        INSTANCE = new NotificationManager();
        INSTANCE.init(context);
    }

    private synchronized void init(Context context){
    }


    private String getAppId(){
        return AccountManager.getInstance().getAppId();
    }

    public LiveData<ResponseWrapper<List<BranchNotificationSetting>>> getBranchSettingList() {
        // A new LiveData per call means two callers never share a result; each call is a separate
        // request.
        MutableLiveData<ResponseWrapper<List<BranchNotificationSetting>>> result = new MutableLiveData<>();
        APIManager.getCRMService()
                .getBranchNotificationSettingList(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ErrorResponse> patchBranchSetting(List<BranchNotificationSetting> updateList) {
        // The list is sent together with the app id; the LiveData receives only an
        // error-or-success result, not the updated list.
        MutableLiveData<ErrorResponse> result = new MutableLiveData<>();
        APIManager.getCRMService()
                .patchBranchNotificationSetting(new PatchBranchNotificationSettingRequest(getAppId(), updateList))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<NotificationUnreadInfo>> getUnreadInfo() {
        MutableLiveData<ResponseWrapper<NotificationUnreadInfo>> result = new MutableLiveData<>();
        APIManager.getCRMService()
                .getNotificationUnreadInfo(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public void refreshUnread(){
        // postValue can be called from any thread and delivers on the main thread. Several posts
        // before that delivery collapse into one, which is enough because the value never changes.
        refreshTriggerUnread.postValue(true);
    }

    public LiveData<Boolean> getRefreshUnread(){
        // Exposed as read-only LiveData, so only refreshUnread can fire it.
        return refreshTriggerUnread;
    }

    public LiveData<ResponseWrapper<NotificationMsgListInfo>> getBranchMessageList(String branchNo) {
        // Branch and personal lists use the same endpoint; only the request factory differs.
        MutableLiveData<ResponseWrapper<NotificationMsgListInfo>> result = new MutableLiveData<>();
        APIManager.getCRMService()
                .getNotificationMsgList(NotificationMsgListRequest.forBranch(getAppId(), branchNo))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<NotificationMsgListInfo>> getPersonalMessageList() {
        MutableLiveData<ResponseWrapper<NotificationMsgListInfo>> result = new MutableLiveData<>();
        APIManager.getCRMService()
                .getNotificationMsgList(NotificationMsgListRequest.forPersonal(getAppId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<NotificationMsgInfo>> getMessage(String msgId) {
        MutableLiveData<ResponseWrapper<NotificationMsgInfo>> result = new MutableLiveData<>();
        APIManager.getCRMService()
                .getNotificationMsg(new NotificationMsgRequest(getAppId(), msgId))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ErrorResponse> setAllBranchMessageRead() {
        MutableLiveData<ErrorResponse> result = new MutableLiveData<>();
        // The same mark-all-read endpoint serves both scopes. Here the request covers every
        // branch; the method below covers personal messages.
        APIManager.getCRMService()
                .setNotificationMsgListAllRead(NotificationMsgListRequest.forAllBranch(getAppId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ErrorResponse> setAllPersonalMessageRead() {
        MutableLiveData<ErrorResponse> result = new MutableLiveData<>();
        APIManager.getCRMService()
                .setNotificationMsgListAllRead(NotificationMsgListRequest.forPersonal(getAppId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ErrorResponse> deleteAllPersonalMessage() {
        MutableLiveData<ErrorResponse> result = new MutableLiveData<>();
        // Uses the plain account request, so the deletion applies to the whole personal list with
        // no filter.
        APIManager.getCRMService()
                .deleteAllPersonalNotificationMsg(new CommonAccountRequest(getAppId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

}
