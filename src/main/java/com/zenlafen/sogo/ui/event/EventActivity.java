package com.zenlafen.sogo.ui.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.HomeBranchInfo;
import com.zenlafen.sogo.model.api.response.NewsCategories;
import com.zenlafen.sogo.model.api.response.NewsInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.home.BranchViewModel;

import java.util.List;

/**
 * Events and news of the selected branch, filtered by category. The first category is shown when
 * the screen opens; tapping an event opens its page.
 */
public class EventActivity extends BaseActivity {

    private static final String EXTRA_BRANCH_INFO = "extra.branch_info";

    private BranchViewModel branchViewModel;
    private EventAdapter eventAdapter;
    private AutoCompleteTextView autoCompleteTxt;
    private Group groupNoData;

    /**
     * The branch only names the screen; the categories are requested for BranchManager's selected
     * branch, which is the one passed in.
     */
    public static void launch(Activity currentActivity, HomeBranchInfo branchInfo) {
        currentActivity.startActivity(new Intent(currentActivity, EventActivity.class)
                .putExtra(EXTRA_BRANCH_INFO, branchInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event);

        setToolbar();

        final HomeBranchInfo branchInfo = getIntent().getParcelableExtra(EXTRA_BRANCH_INFO);
        if (branchInfo != null && StringUtils.isNotBlank(branchInfo.getAppShowName())) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(
                    branchInfo.getAppShowName() + " " + getString(R.string.label_event_title));
        }

        autoCompleteTxt = findViewById(R.id.auto_complete_txt);
        // No soft keyboard, so the field works only as a picker.
        autoCompleteTxt.setShowSoftInputOnFocus(false);
        groupNoData = findViewById(R.id.group_no_data);

        eventAdapter = new EventAdapter();
        eventAdapter.setListener(newsInfo -> {
            if (StringUtils.isNotBlank(newsInfo.getViewURL())) {
                WebViewActivity.launch(this, newsInfo.getViewURL());
            }
        });
        RecyclerView listEvent = findViewById(R.id.list_event);
        listEvent.setLayoutManager(new LinearLayoutManager(this));
        listEvent.setAdapter(eventAdapter);

        branchViewModel = new ViewModelProvider(this).get(BranchViewModel.class);
        branchViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        branchViewModel.getNewsCategoriesList().observe(this, this::onNewsCategoriesReceived);
        branchViewModel.getNewsInfoList().observe(this, this::onNewsInfoListReceived);

        // The view model loads the first category's events itself once the categories arrive.
        showLoading();
        branchViewModel.loadNewsCategories();
    }

    private void onNewsCategoriesReceived(List<NewsCategories> categories) {
        if (categories == null || categories.isEmpty()) {
            onNewsInfoListReceived(null);
            return;
        }
        // The first category's events are being loaded now.
        showLoading();

        final String[] names = categories.stream().map(NewsCategories::getName).toArray(String[]::new);
        final SharedFilterDropdownAdapter adapter = new SharedFilterDropdownAdapter(this, names, false);
        autoCompleteTxt.setAdapter(adapter);
        // false: setting the text must not filter the list down to that one name.
        autoCompleteTxt.setText(names[0], false);
        autoCompleteTxt.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setSelection(position);
            autoCompleteTxt.clearFocus();
            showLoading();
            branchViewModel.loadNewsInfo(categories.get(position).getId());
        });
    }

    private void onNewsInfoListReceived(List<NewsInfo> list) {
        eventAdapter.setList(list);
        groupNoData.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
