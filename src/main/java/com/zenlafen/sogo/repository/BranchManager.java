/*
 * Keeps one shared BranchManager that knows the branch list, the selected branch and per-branch
 * promotion expiry times, and issues the COM branch requests. initialize creates the instance and
 * loads the last stored branch list; syncBranchList replaces it on success, and getBranchList
 * falls back to BranchEnum when nothing is stored. The selected id lives only in preferences, so
 * each request method reads it at call time and builds its request from it plus the appId from
 * AccountManager. Every request method hands a fresh MutableLiveData to a CommonAPICallback and
 * returns it at once, before the call completes.
 */
package com.zenlafen.sogo.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.zenlafen.sogo.constant.BranchEnum;
import com.zenlafen.sogo.model.ActionInfo;
import com.zenlafen.sogo.model.BannerInfo;
import com.zenlafen.sogo.model.FBPostInfo;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.model.ParkingInfo;
import com.zenlafen.sogo.model.PromoteInfo;
import com.zenlafen.sogo.model.ServiceLink;
import com.zenlafen.sogo.model.SimpleBranchInfo;
import com.zenlafen.sogo.model.StoreSearchResult;
import com.zenlafen.sogo.model.api.CommonAPICallback;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.request.CommonBranchRequest;
import com.zenlafen.sogo.model.api.request.IaServiceRequest;
import com.zenlafen.sogo.model.api.request.NewsInfoRequest;
import com.zenlafen.sogo.model.api.request.StoreSearchRequest;
import com.zenlafen.sogo.model.api.response.NewsCategories;
import com.zenlafen.sogo.model.api.response.NewsInfo;
import com.zenlafen.sogo.repository.api.APIManager;
import com.zenlafen.sogo.repository.storage.SharedPreferencesModel;
import com.zenlafen.sogo.utility.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Process-wide singleton, like HappyGoManager: initialize must be called once before getInstance.
 * Holds the branch list, the selected branch (in the "branch" preferences) and wraps the COM
 * branch calls. Each request method returns its own LiveData, filled once.
 */
public class BranchManager {

    /**
     * Preference file name; init opens it once and every key below lives in it.
     */
    private static final String SP_NAME = "branch";
    private static final String SP_KEY_BRANCH_LIST = "branch_list";
    private static final String SP_KEY_SELECTED_BRANCH_ID = "selected_branch_id";
    /**
     * Holds a JSON map from branch id to epoch milliseconds, read by
     * initBranchPromoteExpiredTimeMap.
     */
    private static final String SP_KEY_PROMOTE_EXPIRED_TIME_MAP = "promote_expired_time_map";

    /**
     * Set only by initialize; getInstance returns it unchanged.
     */
    private static BranchManager INSTANCE;

    private SharedPreferencesModel branchStorage;
    /**
     * Null or empty until a successful sync has been stored; getBranchList treats both as no list.
     */
    private List<SimpleBranchInfo> branchList;
    // branchId -> epoch ms until which the branch promotion counts as shown
    private Map<String, Long> promoteExpiredTimeMap = Map.of();
    private String branchHappyGoUrl;
    private int personalMsgCount;
    private int totalCount;

    /**
     * Throws until initialize has run.
     */
    public static BranchManager getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("Init first!");
        }
        return INSTANCE;
    }

    /**
     * Private so that initialize is the only way to create the instance.
     */
    private BranchManager() {
    }

    /**
     * A second call throws, so call this exactly once, before any getInstance.
     */
    public static void initialize(Context context) {
        if (INSTANCE != null) {
            throw new RuntimeException("BranchManager already init!");
        }
        // The instance is stored before init runs, so a second initialize throws even if init
        // itself threw.
        INSTANCE = new BranchManager();
        INSTANCE.init(context);
    }

    private synchronized void init(Context context) {
        branchStorage = new SharedPreferencesModel(context, SP_NAME);
        // The list of the last successful sync, until the next one
        branchList = branchStorage.queryJsonObject(SP_KEY_BRANCH_LIST, new TypeToken<List<SimpleBranchInfo>>() {}.getType());
    }

    /**
     * Read from AccountManager on every call, so each request carries the appId current at the
     * time it is built.
     */
    private String getAppId() {
        return AccountManager.getInstance().getAppId();
    }

    /**
     * Fetches the branch list. A successful, non-empty list is kept in memory and in storage
     * before observers hear of it.
     */
    public LiveData<ResponseWrapper<List<SimpleBranchInfo>>> syncBranchList() {
        MutableLiveData<ResponseWrapper<List<SimpleBranchInfo>>> result = new MutableLiveData<>();
        APIManager.getCOMService()
                .getBranchList()
                .enqueue(new CommonAPICallback<ResponseWrapper<List<SimpleBranchInfo>>, ResponseWrapper<List<SimpleBranchInfo>>>(result) {
                    @Override
                    public void onResponse(Call<ResponseWrapper<List<SimpleBranchInfo>>> call, Response<ResponseWrapper<List<SimpleBranchInfo>>> response) {
                        ResponseWrapper<List<SimpleBranchInfo>> body = response.body();
                        // All four checks must pass: a null body, a non-success return code, or
                        // null or empty data leaves the previous list in memory and storage, so a
                        // failed or empty reply never erases a known list.
                        if (body != null && body.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS && body.getData() != null && !body.getData().isEmpty()) {
                            branchList = body.getData();
                            // Persisted so the next process start has this list in init before any
                            // sync.
                            branchStorage.insertJsonObject(SP_KEY_BRANCH_LIST, branchList);
                        }
                        // Runs after the list is stored, so whatever the base callback, built with
                        // result, delivers there, findBranchInfoById already sees the new list;
                        // failures also pass through this call.
                        super.onResponse(call, response);
                    }
                });
        return result;
    }

    /**
     * The synced branches, or the app's own list when no sync has succeeded yet.
     */
    private List<SimpleBranchInfo> getBranchList() {
        if (branchList != null && !branchList.isEmpty()) {
            return branchList;
        }
        // Built anew on each call from the BranchEnum infos in declaration order and never stored,
        // so branchList stays empty until a sync succeeds.
        return Arrays.stream(BranchEnum.values()).map(BranchEnum::getInfo).collect(Collectors.toList());
    }

    /**
     * Returns null for an unknown id.
     */
    public SimpleBranchInfo findBranchInfoById(String branchId) {
        for (SimpleBranchInfo info : getBranchList()) {
            // Entries with a null id are skipped, and a null branchId matches nothing, so it
            // returns null.
            if (info.getId() != null && info.getId().equals(branchId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Never null: with no stored choice the first department store is the selected branch.
     */
    public String getSelectedBranchId() {
        String branchId = branchStorage.queryString(SP_KEY_SELECTED_BRANCH_ID, null);
        // isNotBlank guards this, so a null or whitespace-only stored id yields the BRANCH_JS id.
        return StringUtils.isNotBlank(branchId) ? branchId : BranchEnum.BRANCH_JS.getId();
    }

    public void setSelectedBranchId(String branchId) {
        // Stored as given with no check against the branch list; an id not in the list makes
        // getSelectedBranch return null.
        branchStorage.insertString(SP_KEY_SELECTED_BRANCH_ID, branchId);
    }

    public void resetSelectedBranchId() {
        // After removal getSelectedBranchId falls back to BRANCH_JS.
        branchStorage.remove(SP_KEY_SELECTED_BRANCH_ID);
    }

    public SimpleBranchInfo getSelectedBranch() {
        // Can be null when the stored id is missing from the current list, for example after a
        // sync returns a list without that branch.
        return findBranchInfoById(getSelectedBranchId());
    }

    public void initBranchPromoteExpiredTimeMap() {
        // Must run before isPromoteShownToday can report true; until then the map is the empty
        // Map.of() set at declaration, and a missing stored map resets it to empty.
        Map<String, Long> map = branchStorage.queryJsonObject(SP_KEY_PROMOTE_EXPIRED_TIME_MAP, new TypeToken<Map<String, Long>>() {}.getType());
        promoteExpiredTimeMap = map != null ? map : Map.of();
    }

    public boolean isPromoteShownToday(String branchId) {
        Long expiredTime = promoteExpiredTimeMap.get(branchId);
        // Strictly before the stored time: with an expiry of 1000 ms, a clock of 999 gives true
        // and 1000 gives false; an unknown branch gives false.
        return expiredTime != null && System.currentTimeMillis() < expiredTime;
    }

    public void setBranchHappyGoUrl(String url) {
        branchHappyGoUrl = url;
    }

    public void setPersonalMsgCount(int count) {
        personalMsgCount = count;
    }

    /**
     * Copies whatever setPersonalMsgCount last stored, so call it after that setter; with no
     * earlier call totalCount becomes 0.
     */
    public void setTotalCount() {
        totalCount = personalMsgCount;
    }

    public LiveData<ResponseWrapper<HomeComInfo>> getHomeComInfo() {
        MutableLiveData<ResponseWrapper<HomeComInfo>> result = new MutableLiveData<>();
        // The selected branch id is read now, so a selection change after this call does not alter
        // the request already queued.
        APIManager.getCOMService()
                .getHomeComInfo(new CommonBranchRequest(getAppId(), getSelectedBranchId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<PromoteInfo>> getPromoteInfo() {
        MutableLiveData<ResponseWrapper<PromoteInfo>> result = new MutableLiveData<>();
        APIManager.getCOMService()
                .getBranchPromoteInfo(new CommonBranchRequest(getAppId(), getSelectedBranchId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<List<BannerInfo>>> getBannerList() {
        MutableLiveData<ResponseWrapper<List<BannerInfo>>> result = new MutableLiveData<>();
        APIManager.getCOMService()
                .getBranchBannerList(new CommonBranchRequest(getAppId(), getSelectedBranchId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<FBPostInfo>> getFBPost() {
        MutableLiveData<ResponseWrapper<FBPostInfo>> result = new MutableLiveData<>();
        APIManager.getCOMService()
                .getBranchFBPost(new CommonBranchRequest(getAppId(), getSelectedBranchId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<List<ActionInfo>>> getActionList() {
        MutableLiveData<ResponseWrapper<List<ActionInfo>>> result = new MutableLiveData<>();
        APIManager.getCOMService()
                .getBranchActionList(new CommonBranchRequest(getAppId(), getSelectedBranchId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<List<NewsCategories>>> getNewsCategories() {
        MutableLiveData<ResponseWrapper<List<NewsCategories>>> result = new MutableLiveData<>();
        APIManager.getCOMService()
                .getNewsCategories(new CommonBranchRequest(getAppId(), getSelectedBranchId()))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    /**
     * Built from the selected branch and categoryId only; unlike the other selected-branch calls,
     * no appId is passed.
     */
    public LiveData<ResponseWrapper<List<NewsInfo>>> getNewsInfo(String categoryId) {
        MutableLiveData<ResponseWrapper<List<NewsInfo>>> result = new MutableLiveData<>();
        APIManager.getCOMService()
                .getNewsInfo(new NewsInfoRequest(getSelectedBranchId(), categoryId))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    /**
     * Searches every branch; the result is grouped by branch.
     */
    public LiveData<ResponseWrapper<StoreSearchResult>> searchStore(String keyword) {
        MutableLiveData<ResponseWrapper<StoreSearchResult>> result = new MutableLiveData<>();
        // The keyword is passed unchanged; the selected branch plays no part here.
        APIManager.getCOMService()
                .searchStore(new StoreSearchRequest(keyword))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<ParkingInfo>> getParkingInfo(String branchId) {
        MutableLiveData<ResponseWrapper<ParkingInfo>> result = new MutableLiveData<>();
        // Uses the caller's branchId with the one-argument CommonBranchRequest, so no appId is
        // passed and the selected branch is ignored.
        APIManager.getCOMService()
                .getBranchParkingInfo(new CommonBranchRequest(branchId))
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }

    public LiveData<ResponseWrapper<ServiceLink>> retrieveIaServiceURL(IaServiceRequest request) {
        MutableLiveData<ResponseWrapper<ServiceLink>> result = new MutableLiveData<>();
        // The caller builds the whole request; nothing from this manager's state is added.
        APIManager.getCOMService()
                .retrieveIaServiceURL(request)
                .enqueue(new CommonAPICallback<>(result));
        return result;
    }
}
