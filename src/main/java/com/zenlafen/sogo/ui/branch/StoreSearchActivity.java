/*
 * Runs a store search by keyword and shows the results. The keyword either arrives as an intent
 * extra or is typed into the search field. It is sent through StoreSearchViewModel, and the result
 * LiveData fills an expandable list grouped by branch, with each group's stores as children.
 * Before display, results for branches listed by BranchEnum.getNoMainGarden() are removed. Every
 * group is then expanded, and group clicks are consumed so the groups stay open.
 */
package com.zenlafen.sogo.ui.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.BranchEnum;
import com.zenlafen.sogo.model.StoreSearchResult;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.utility.Converter;
import com.zenlafen.sogo.utility.InputMethodUtils;
import com.zenlafen.sogo.viewmodel.branch.StoreSearchViewModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import timber.log.Timber;

public class StoreSearchActivity extends BaseActivity {

    /**
     * Intent extra key written by launch() and read back in onCreate().
     */
    private static final String EXTRA_KEYWORD = "extra.keyword";

    private EditText inputStoreSearch;
    private TextView textResultCounter;
    private ExpandableListView listResult;

    private StoreSearchResultListAdapter adapter;
    private StoreSearchViewModel viewModel;

    /**
     * Last submitted search term: set from the intent, then overwritten by each accepted search
     * from the text field.
     */
    private String keyword;

    /**
     * A null or empty keyword opens the screen without running a search.
     */
    public static void launch(Activity activity, String keyword) {
        Intent launchIntent = new Intent(activity, StoreSearchActivity.class)
                .putExtra(EXTRA_KEYWORD, keyword);
        activity.startActivity(launchIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_search);

        setToolbar();

        keyword = getIntent().getStringExtra(EXTRA_KEYWORD);

        inputStoreSearch = findViewById(R.id.et_search);
        inputStoreSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Returning true consumes the search action, so the default editor handling does not also
        // run; any other action returns false and keeps default handling.
        inputStoreSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 按下虛擬鍵盤的【搜尋】時觸發
                if (inputStoreSearch.length() > 1) {
                    // Only text of two or more characters is searched, e.g. "A" is ignored while
                    // "AB" sends a request; the keyboard is hidden in both cases.
                    keyword = inputStoreSearch.getText().toString();
                    searchStore(keyword);
                }
                InputMethodUtils.hideKeyboard(v);
                return true;
            }
            return false;
        });

        findViewById(R.id.iv_search_icon).setOnClickListener(this::onSearchIconClicked);

        textResultCounter = findViewById(R.id.text_result_counter);

        listResult = findViewById(R.id.list_result);
        // Returning true consumes every group click, so tapping a header cannot collapse its
        // group.
        listResult.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        // The adapter is attached to the list only when results arrive, after setResult(), because
        // its group methods read the stored result.
        adapter = new StoreSearchResultListAdapter(this);

        // Both observers are bound to this activity's lifecycle, so they stop receiving values
        // once it is destroyed.
        viewModel = new ViewModelProvider(this).get(StoreSearchViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getSearchResult().observe(this, this::onStoreSearchResultReceived);

        // The initial search runs only after the observers are registered; the field is filled so
        // that the icon search can reuse the same text.
        if (keyword != null && !keyword.isEmpty()) {
            inputStoreSearch.setText(keyword);
            searchStore(keyword);
        }
    }

    private void onSearchIconClicked(View view) {
        // 點選【搜尋】icon時觸發
        if (inputStoreSearch.length() > 1) {
            // Applies the same two-character minimum as the keyboard search action.
            keyword = inputStoreSearch.getText().toString();
            searchStore(keyword);
        }
        InputMethodUtils.hideKeyboard(view);
    }

    private void searchStore(String keyword) {
        // The loading indicator is shown before every request.
        showLoading();
        viewModel.searchStore(keyword);
    }

    private void onStoreSearchResultReceived(StoreSearchResult searchResult) {
        // The whole result is serialized to JSON only for this debug log line.
        Timber.d("Search result: %s", Converter.objectToJson(searchResult));
        textResultCounter.setVisibility(View.VISIBLE);
        // A null result and a zero total both show a count of 0 and bind an empty
        // StoreSearchResult, so the adapter never holds null and earlier groups are cleared.
        if (searchResult == null || searchResult.getTotalResultNum() == 0) {
            textResultCounter.setText(getString(R.string.text_store_search_result_counter, 0));
            adapter.setResult(new StoreSearchResult());
            listResult.setAdapter(adapter);
            return;
        }

        // The counter shows the server's total, set before the branch filter below, so it can
        // include entries that are then removed from the list.
        textResultCounter.setText(getString(R.string.text_store_search_result_counter, searchResult.getTotalResultNum()));

        // 移除屬於非主館分店的搜尋結果
        List<String> noMainGardenIds = BranchEnum.getNoMainGarden().stream().map(BranchEnum::getBranchId).collect(Collectors.toList());
        // CopyOnWriteArrayList iterators read a snapshot, so removing inside the for-each loop
        // does not throw ConcurrentModificationException; e.g. with groups A, B, C and B excluded,
        // the loop visits all three and leaves A and C.
        CopyOnWriteArrayList<StoreSearchResult.SearchResult> branchResults = new CopyOnWriteArrayList<>(searchResult.getSearchResults());
        for (StoreSearchResult.SearchResult result : branchResults) {
            if(noMainGardenIds.contains(result.getBranchId())){
                branchResults.remove(result);
            }
        }
        // The filtered list replaces the original inside the received object, so the LiveData's
        // current value is changed in place.
        searchResult.setSearchResults(branchResults);

        adapter.setResult(searchResult);
        // Groups are expanded only after setAdapter, because expansion applies to the groups that
        // the current adapter reports.
        listResult.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listResult.expandGroup(i);
        }
    }

    /**
     * Takes a View so that it matches a click-handler signature; it only clears the field and
     * leaves the shown results and the keyword unchanged.
     */
    public void cleanStoreSearch(View view) {
        inputStoreSearch.setText("");
    }
}
