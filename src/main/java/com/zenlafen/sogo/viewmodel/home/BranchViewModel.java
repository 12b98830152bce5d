/*
 * Exposes the selected store branch's home-screen data as LiveData. Each load or refresh method
 * asks BranchManager for a LiveData of ResponseWrapper and observes it with observeForever. Every
 * response, failed or null ones included, goes to the inherited errorResponse, and data is copied
 * into this class's own field only when the return code is RETURN_CODE_SUCCESS, so a failure
 * leaves the previous value in place. The branch response does the most work: it fills homeComInfo
 * and branchInfo and stores the HappyGo pay-rule URL in BranchManager. homeComInfo later acts as a
 * cache for setHomeComInfoReceived. News loading is chained, so the categories arrive first and
 * the news of the first category follows.
 */
package com.zenlafen.sogo.viewmodel.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.constant.BranchEnum;
import com.zenlafen.sogo.constant.home.HomeComInfoEventType;
import com.zenlafen.sogo.model.ActionInfo;
import com.zenlafen.sogo.model.BannerInfo;
import com.zenlafen.sogo.model.FBPostInfo;
import com.zenlafen.sogo.model.HomeBranchInfo;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.model.HomeComInfoEvent;
import com.zenlafen.sogo.model.PromoteInfo;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.request.IaServiceRequest;
import com.zenlafen.sogo.model.api.response.NewsCategories;
import com.zenlafen.sogo.model.api.response.NewsInfo;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.repository.HappyGoManager;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

import java.util.List;

import timber.log.Timber;

public class BranchViewModel extends BaseViewModel {
    private final MutableLiveData<HomeBranchInfo> branchInfo = new MutableLiveData<>();
    private final MutableLiveData<PromoteInfo> promoteInfo = new MutableLiveData<>();
    private final MutableLiveData<List<BannerInfo>> bannerList = new MutableLiveData<>();
    private final MutableLiveData<FBPostInfo> fbPost = new MutableLiveData<>();
    private final MutableLiveData<List<ActionInfo>> actionList = new MutableLiveData<>();
    private final MutableLiveData<String> iaServiceURL = new MutableLiveData<>();


    /**
     * Holds the last successful home response. setHomeComInfoReceived reads it as a cache, so it
     * must be filled before that method can answer without a new request.
     */
    private final MutableLiveData<HomeComInfo> homeComInfo = new MutableLiveData<>();
    /**
     * One-shot event pairing a HomeComInfoEventType with the data; onHomeComInfoDone resets it to
     * null after it has been handled.
     */
    private final MutableLiveData<HomeComInfoEvent> homeComInfoEvent = new MutableLiveData<>();

    private final MutableLiveData<List<NewsCategories>> newsCategoriesList = new MutableLiveData<>();
    private final MutableLiveData<List<NewsInfo>> newsInfoList = new MutableLiveData<>();


    public LiveData<HomeBranchInfo> getBranchInfo() {
        return branchInfo;
    }

    public LiveData<PromoteInfo> getPromoteInfo() {
        return promoteInfo;
    }

    public LiveData<List<BannerInfo>> getBannerList() {
        return bannerList;
    }

    public LiveData<FBPostInfo> getFBPost() {
        return fbPost;
    }

    public LiveData<List<ActionInfo>> getActionList() {
        return actionList;
    }

    public LiveData<String> getIaServiceURL() {
        return iaServiceURL;
    }

    public MutableLiveData<HomeComInfo> getHomeComInfo() {
        return homeComInfo;
    }

    public MutableLiveData<HomeComInfoEvent> getHomeComInfoEvent() {
        return homeComInfoEvent;
    }

    public MutableLiveData<List<NewsCategories>> getNewsCategoriesList() {
        return newsCategoriesList;
    }

    public MutableLiveData<List<NewsInfo>> getNewsInfoList() {
        return newsInfoList;
    }

    public void loadSelectBranch() {
        // Uses the branch id BranchManager already holds; setSelectedBranch is the variant that
        // changes the id first.
        LiveData<ResponseWrapper<HomeComInfo>> observable = BranchManager.getInstance().getHomeComInfo();
        observable.observeForever(this::onHomeBranchInfoReceived);
    }

    public void setSelectedBranch(String branchId) {
        // The new id is stored before the request is made, and the response goes through the same
        // handler as loadSelectBranch.
        BranchManager.getInstance().setSelectedBranchId(branchId);
        LiveData<ResponseWrapper<HomeComInfo>> observable = BranchManager.getInstance().getHomeComInfo();
        observable.observeForever(this::onHomeBranchInfoReceived);
    }

    private void onHomeBranchInfoReceived(ResponseWrapper<HomeComInfo> response) {
        // Reported before any checks, so observers of errorResponse also see failed and null
        // responses that change nothing else here.
        errorResponse.setValue(response);
        if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS && response.getData() != null) {
            // Set synchronously and before the branch-info null check, so homeComInfo is updated
            // even when the branch info inside it is missing.
            homeComInfo.setValue(response.getData());
            HomeBranchInfo homeBranchInfo = response.getData().getBranchInfo();
            // Without branch info there is no name to adjust and no HappyGo URL to store, so
            // branchInfo keeps its old value.
            if (homeBranchInfo == null) {
                Timber.e("HomeBranchInfo is null");
                return;
            }
            // For branch ids in the no-garden list the display name gets a store prefix, e.g. an
            // app show name of X becomes "SOGO X". The object from the response is changed in
            // place, so the homeComInfo value set above carries the changed name too.
            if (BranchEnum.getBranchIdNoGarden().contains(homeBranchInfo.getBranchId())) {
                homeBranchInfo.setAppShowName("SOGO " + homeBranchInfo.getAppShowName());
            }
            // postValue delivers on the main thread later, unlike the setValue on homeComInfo
            // above, so homeComInfo observers can run before branchInfo observers.
            branchInfo.postValue(homeBranchInfo);

            if (response.getData() != null) {
                // Stores the branch's HappyGo pay-rule URL in BranchManager so it can be read
                // there after the branch changes.
                BranchManager.getInstance().setBranchHappyGoUrl(homeBranchInfo.getHappyGoPayRuleURL());
            }
        }
    }

    public void refreshPromoteInfo() {
        LiveData<ResponseWrapper<PromoteInfo>> observable = BranchManager.getInstance().getPromoteInfo();
        observable.observeForever(response -> {
            errorResponse.setValue(response);
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                promoteInfo.setValue(response.getData());
            }
        });
    }

    public void refreshBannerList() {
        LiveData<ResponseWrapper<List<BannerInfo>>> observable = BranchManager.getInstance().getBannerList();
        observable.observeForever(response -> {
            errorResponse.setValue(response);
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                bannerList.setValue(response.getData());
            }
        });
    }

    public void refreshFBPost() {
        LiveData<ResponseWrapper<FBPostInfo>> observable = BranchManager.getInstance().getFBPost();
        observable.observeForever(response -> {
            errorResponse.setValue(response);
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                fbPost.setValue(response.getData());
            }
        });
    }

    public void refreshActionList() {
        LiveData<ResponseWrapper<List<ActionInfo>>> observable = BranchManager.getInstance().getActionList();
        observable.observeForever(response -> {
            errorResponse.setValue(response);
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                actionList.setValue(response.getData());
            }
        });
    }

    public void retrieveIaServiceURL() {
        // The request is built from the account, branch and HappyGo values held at the moment of
        // the call, so it reflects whatever those managers last loaded.
        IaServiceRequest param = new IaServiceRequest(
                AccountManager.getInstance().getAppId(),
                BranchManager.getInstance().getSelectedBranchId(),
                HappyGoManager.getInstance().getHGPoint(),
                AccountManager.getInstance().getVouchers(),
                AccountManager.getInstance().getGiftTicket(),
                AccountManager.getInstance().getProTicket(),
                AccountManager.getInstance().getGiftCoupon()
        );
        BranchManager.getInstance().retrieveIaServiceURL(param).observeForever(response -> {
            errorResponse.setValue(response);
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                // A blank URL is published as null, so observers need only a null check to tell
                // that no service URL is available.
                iaServiceURL.setValue(StringUtils.isNotBlank(response.getData().getIaServiceUrl()) ? response.getData().getIaServiceUrl() : null);
            }
        });
    }

    public void setHomeComInfoReceived(HomeComInfoEventType type) {
        // When a home response is already cached, the event is posted at once with no network
        // call.
        HomeComInfo value = homeComInfo.getValue();
        if (value != null) {
            homeComInfoEvent.postValue(new HomeComInfoEvent(type, value));
        } else {
            // Nothing is cached yet: fetch, cache with postValue, then post the event with the
            // same data. branchInfo is not updated on this path.
            LiveData<ResponseWrapper<HomeComInfo>> observable = BranchManager.getInstance().getHomeComInfo();
            observable.observeForever(response -> {
                errorResponse.setValue(response);
                if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                    homeComInfo.postValue(response.getData());
                    homeComInfoEvent.postValue(new HomeComInfoEvent(type, response.getData()));
                }
            });
        }


    }

    public void onHomeComInfoDone() {
        // Clearing the event keeps a handled event from being replayed, since LiveData redelivers
        // its last value to observers that attach later.
        homeComInfoEvent.setValue(null);
    }

    public void loadNewsCategories() {
        LiveData<ResponseWrapper<List<NewsCategories>>> observable = BranchManager.getInstance().getNewsCategories();
        observable.observeForever(response -> {
            errorResponse.setValue(response);
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                // Published even when the list is null or empty; in those cases no news request
                // follows.
                newsCategoriesList.setValue(response.getData());
                // Load the news of the first category, if there is one
                if (response.getData() != null && !response.getData().isEmpty()) {
                    // Only the first category is loaded automatically; other categories need an
                    // explicit loadNewsInfo call.
                    loadNewsInfo(response.getData().get(0).getId());
                }
            }
        });
    }

    public void loadNewsInfo(String categoryId) {
        LiveData<ResponseWrapper<List<NewsInfo>>> observable = BranchManager.getInstance().getNewsInfo(categoryId);
        observable.observeForever(response -> {
            errorResponse.setValue(response);
            if (response != null && response.getReturnCode() == ErrorResponse.RETURN_CODE_SUCCESS) {
                // Replaces the whole list, so the last successful request decides what is shown,
                // whichever category it was for.
                newsInfoList.setValue(response.getData());
            }
        });
    }
}
