/*
 * Searches stores through the BranchManager singleton and publishes the result after filling in
 * each hit's branch name from the manager's known branches. The response goes to the inherited
 * errorResponse first, and only a successful reply changes searchResult.
 */
package com.zenlafen.sogo.viewmodel.branch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenlafen.sogo.model.SimpleBranchInfo;
import com.zenlafen.sogo.model.StoreSearchResult;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.viewmodel.BaseViewModel;

public class StoreSearchViewModel extends BaseViewModel {
    private final MutableLiveData<StoreSearchResult> searchResult = new MutableLiveData<>();

    public LiveData<StoreSearchResult> getSearchResult() {
        return searchResult;
    }

    public void searchStore(String query) {
        BranchManager.getInstance()
                .searchStore(query)
                .observeForever(response -> {
                    errorResponse.setValue(response);

                    // On a null or unsuccessful reply, searchResult is left as it was, so
                    // observers keep the previous search.
                    if (response == null || response.getReturnCode() != ErrorResponse.RETURN_CODE_SUCCESS) {
                        return;
                    }

                    StoreSearchResult storeSearchResult = response.getData();

                    // A successful reply with no data or no result list publishes null.
                    if (storeSearchResult == null || storeSearchResult.getSearchResults() == null) {
                        searchResult.setValue(null);
                    } else {
                        // Fill in each result's branch name from the known branch list
                        for (int i = 0; i < storeSearchResult.getSearchResults().size(); i++) {
                            String branchId = storeSearchResult.getSearchResults().get(i).getBranchId();
                            SimpleBranchInfo branchInfo = BranchManager.getInstance()
                                    .findBranchInfoById(branchId);
                            // Branch ids that are not found get an empty name rather than null.
                            String branchName = branchInfo != null ? branchInfo.getName() : "";
                            storeSearchResult.getSearchResults().get(i).setBranchName(branchName);
                        }
                        // The same result object is published, with its names written in place.
                        searchResult.setValue(storeSearchResult);
                    }
                });
    }
}
