/*
 * Shows the member's gifts under three tabs (voucher, coupon, reward) with a branch filter
 * dropdown, and asks for more items when the list is scrolled to its end. A tab tap only calls
 * GiftViewModel.selectTabType; the observed tab type then drives updateTabView, which restyles the
 * tabs, loads the first page and sets the empty-state and card type texts, while the observed list
 * and empty flag feed the adapter and the no-data group. A consume tap logs an analytics event and
 * hands the gift, packed in an Intent, to AuthCheckHelper with this activity as the callback;
 * onCheckAuthSucceeded reads it back and opens GiftConsumeActivity. The shared lastDismissTime
 * stops the dropdown's dismiss and reopen handlers from undoing each other.
 */
package com.zenlafen.sogo.ui.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.BranchEnum;
import com.zenlafen.sogo.constant.GiftTabTypeEnum;
import com.zenlafen.sogo.model.GiftInfo;
import com.zenlafen.sogo.model.SimpleBranchInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.itemdecoration.SpacingItemDecoration;
import com.zenlafen.sogo.ui.event.SharedFilterDropdownAdapter;
import com.zenlafen.sogo.utility.AuthCheckHelper;
import com.zenlafen.sogo.viewmodel.point.GiftViewModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import timber.log.Timber;

public class GiftListActivity extends BaseActivity implements AuthCheckHelper.Callback {

    /**
     * Extra key that carries the chosen GiftInfo through the authentication round trip;
     * onBtnConsumeClick writes it and onCheckAuthSucceeded reads it, so both must use this same
     * key.
     */
    private static final String BUNDLE_BYPASS_DATA_GIFT = "bundle.bypass_data.gift";
    /**
     * Label of the first dropdown entry; choosing it loads with a null branch id instead of
     * looking up a branch.
     */
    private static final String POP_TYPE_ALL = "全部";
    /**
     * Wall-clock time of the last dropdown dismissal; the click and focus handlers ignore a
     * request within 200 ms of it, so the tap that closed the popup does not reopen it. Starting
     * at 0 lets the first tap through.
     */
    private long lastDismissTime = 0;
    private TextView tabVoucher;
    private TextView tabCoupon;
    private TextView tabReward;
    private TextView labelNoData;
    private Group groupNoData;
    private GiftListAdapter adapter;
    private GiftViewModel viewModel;
    private AutoCompleteTextView autoCompleteTxt;
    private SharedFilterDropdownAdapter sharedFilterDropdownAdapter;
    /**
     * Created on the first consume tap and reused for later ones.
     */
    private AuthCheckHelper authChecker;


    /**
     * Starts the screen with no extras; the voucher tab is shown first.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, GiftListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        setToolbar();
        tabVoucher = findViewById(R.id.tab_voucher);
        tabCoupon = findViewById(R.id.tab_coupon);
        tabReward = findViewById(R.id.tab_reward);
        labelNoData = findViewById(R.id.label_no_data);
        groupNoData = findViewById(R.id.group_no_data);
        autoCompleteTxt = findViewById(R.id.auto_complete_txt);
        TextInputLayout menuFilter = findViewById(R.id.menu_filter);
        // Example: a dismiss at t=1000 ms and an icon tap at t=1150 ms give 150, which is not
        // above 200, so the tap does nothing.
        menuFilter.setEndIconOnClickListener(v -> {
            long timeSinceLastDismiss = System.currentTimeMillis() - lastDismissTime;

            // 若距離上次關閉不到 200ms，則不顯示
            if (timeSinceLastDismiss > 200) {
                toggleDropdown();
            }
        });

        autoCompleteTxt.setOnClickListener(v -> {
            long timeSinceLastDismiss = System.currentTimeMillis() - lastDismissTime;
            if (timeSinceLastDismiss > 200) {
                toggleDropdown();
            }
        });
        // Opens the popup on focus only when the view is attached, has a window token and the
        // window has focus, because the popup needs a live window. The show is posted, and the
        // same checks run again when it executes, since focus or attachment can change in between.
        autoCompleteTxt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && v.isAttachedToWindow() && v.getWindowToken() != null && hasWindowFocus()) {
                if (!autoCompleteTxt.isPopupShowing()) {
                    long timeSinceLastDismiss = System.currentTimeMillis() - lastDismissTime;
                    if (timeSinceLastDismiss > 200) {
                        v.post(() -> {
                            if (autoCompleteTxt.isAttachedToWindow()
                                    && autoCompleteTxt.hasFocus()
                                    && !autoCompleteTxt.isPopupShowing()) {
                                autoCompleteTxt.showDropDown();
                            }
                        });
                    }
                }
            }
        });
        // The tab lambdas read viewModel only when clicked, so they can be set before viewModel is
        // assigned below.
        setupListeners();
        // Runs before viewModel exists; its item listener reads viewModel only when an item is
        // picked.
        setPopupWindow();

        // LiveData delivers only to a started owner, so these observers first fire after onCreate
        // returns, by which time adapter below is set.
        viewModel = new ViewModelProvider(this).get(GiftViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getGiftTabType().observe(this, this::updateTabView);
        viewModel.getMergedResult().observe(this, this::onGiftListReceived);
        viewModel.getIsGiftEmptyState().observe(this, this::onGiftEmptyStateChanged);

        adapter = new GiftListAdapter(this, this::onBtnConsumeClick);
        RecyclerView listGift = findViewById(R.id.list_gift);

        listGift.addItemDecoration(new SpacingItemDecoration(10, 16, 16));
        listGift.setLayoutManager(new LinearLayoutManager(this));
        listGift.setAdapter(adapter);
        // Fires each time scrolling settles with no room left to scroll down, so every settle at
        // the end calls loadNextPageGiftList again.
        listGift.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(RecyclerView.FOCUS_DOWN) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    viewModel.loadNextPageGiftList();
                }
            }
        });
        // Paints the voucher tab and loads its first page directly, without going through
        // selectTabType.
        updateTabView(GiftTabTypeEnum.VOUCHER);
    }

    /**
     * A tap while the popup is open closes it instead of reopening it.
     */
    private void toggleDropdown() {
        if (autoCompleteTxt.isPopupShowing()) {
            autoCompleteTxt.dismissDropDown();
        } else {
            autoCompleteTxt.showDropDown();
        }
    }

    private void setPopupWindow() {
        // Kept so the item listener can map a picked name back to its branch id.
        List<SimpleBranchInfo> list = BranchEnum.getGiftTypeBranchEnum().stream()
                .map(BranchEnum::getBranchInfo)
                .collect(Collectors.toList());

        // 把「全部」放在第一筆
        String[] popGiftType = Stream.concat(
                Stream.of(POP_TYPE_ALL),
                list.stream()
                        .map(SimpleBranchInfo::getName)
        ).toArray(String[]::new);

        // The field works only as a picker: no soft keyboard on focus, and the "all" label is
        // shown at start.
        autoCompleteTxt.setShowSoftInputOnFocus(false);
        autoCompleteTxt.setText(POP_TYPE_ALL);
        sharedFilterDropdownAdapter = new SharedFilterDropdownAdapter(this, popGiftType, true);
        autoCompleteTxt.setAdapter(sharedFilterDropdownAdapter);

        // Resolves the picked name to a branch id by matching names in order, so with duplicate
        // names the first branch wins, and a name with no match sends nothing to the ViewModel.
        // Clearing focus lets the next focus gain reopen the popup.
        autoCompleteTxt.setOnItemClickListener((parent, view, position, id) -> {
            sharedFilterDropdownAdapter.setSelection(position);
            autoCompleteTxt.clearFocus();

            String selectedName = parent.getItemAtPosition(position).toString();
            if (POP_TYPE_ALL.equals(selectedName)) {
                // 直接傳遞 null 以查全部
                viewModel.loadSelectBranchId(null);
            } else {
                // 查找對應的 branchId 傳遞給 ViewModel
                for (SimpleBranchInfo info : list) {
                    if (info.getName().equals(selectedName)) {
                        viewModel.loadSelectBranchId(info.getId());
                        break;
                    }
                }
            }
        });
        // Stamps the dismiss time for the 200 ms guard and drops focus so focus can be regained
        // later.
        autoCompleteTxt.setOnDismissListener(() -> {
            lastDismissTime = System.currentTimeMillis();
            autoCompleteTxt.clearFocus();
        });

    }

    /**
     * Shows the no-data group when the ViewModel reports an empty list and hides it otherwise.
     */
    private void onGiftEmptyStateChanged(Boolean isEmpty) {
        groupNoData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing opens here; GiftConsumeActivity starts only after onCheckAuthSucceeded receives this
     * Intent back.
     */
    private void onBtnConsumeClick(View view, GiftInfo giftInfo, int adapterPosition) {
        if (authChecker == null) {
            authChecker = new AuthCheckHelper(this);
        }
        Bundle bundleParams = new Bundle();
        bundleParams.putString("goal_type", "e_gift");
        bundleParams.putString("function_content", giftInfo.getName());
        FirebaseAnalytics.getInstance(this).logEvent("function_goal", bundleParams);
        authChecker.authenticate(
                new Intent().putExtra(BUNDLE_BYPASS_DATA_GIFT, giftInfo),
                this
        );
    }

    private void onGiftListReceived(List<GiftInfo> giftInfoList) {
        adapter.setGiftList(giftInfoList);
    }

    /**
     * Resets all three tabs and then highlights one, so exactly one tab looks selected.
     */
    private void updateTabView(GiftTabTypeEnum tabType) {
        // Reset tab style
        resetTabStyle(tabVoucher);
        resetTabStyle(tabCoupon);
        resetTabStyle(tabReward);

        // Active tab
        TextView activeTab;
        // default sits above VOUCHER and falls into it, so any other value shows the voucher tab.
        switch (tabType) {
            default:
            case VOUCHER:
                activeTab = tabVoucher;
                break;
            case COUPON:
                activeTab = tabCoupon;
                break;
            case REWARD:
                activeTab = tabReward;
                break;
        }
        activeTab.setBackgroundResource(R.drawable.bg_tab_selected);
        activeTab.setTextColor(ContextCompat.getColor(this, android.R.color.white));

        // Update gift list
        viewModel.loadInitialGiftList(tabType.getCouponType());
        // Picks the tab title and logs select_function for the tab; the reward tab logs two
        // events, one per label.
        @StringRes int titleRes;
        switch (tabType) {
            case VOUCHER:
                titleRes = R.string.label_gift_list_top_tabs_title_cash_coupon;
                Bundle bundle = new Bundle();
                bundle.putString("function_type", "e_gift");
                bundle.putString("function_name", "抵用卷");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("select_function", bundle);
                break;

            case COUPON:
                titleRes = R.string.label_gift_list_top_tabs_title_discount_coupon;
                Bundle bundle2 = new Bundle();
                bundle2.putString("function_type", "e_gift");
                bundle2.putString("function_name", "折價卷");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("select_function", bundle2);
                break;

            case REWARD:
                titleRes = R.string.label_gift_list_top_tabs_title_special_feedback;
                Bundle bundle3 = new Bundle();
                bundle3.putString("function_type", "e_gift");
                bundle3.putString("function_name", "來店禮");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("select_function", bundle3);
                Bundle bundle4 = new Bundle();
                bundle4.putString("function_type", "e_gift");
                bundle4.putString("function_name", "COUPON/其他");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("select_function", bundle4);
                break;

            default:
                titleRes = R.string.label_gift_list_top_tabs_title_cash_coupon;
                break;
        }
        // The empty-state text embeds the current tab title, for example the voucher title on the
        // voucher tab.
        labelNoData.setText(getString(R.string.label_gift_list_empty, getString(titleRes)));

        // Same mapping as titleRes, handed to the adapter; cards show it when next bound, such as
        // after the new list arrives.
        @StringRes int typeRes;
        switch (tabType) {
            case VOUCHER:
                typeRes = R.string.label_gift_list_top_tabs_title_cash_coupon;
                break;

            case COUPON:
                typeRes = R.string.label_gift_list_top_tabs_title_discount_coupon;
                break;

            case REWARD:
                typeRes = R.string.label_gift_list_top_tabs_title_special_feedback;
                break;

            default:
                typeRes = R.string.label_gift_list_top_tabs_title_cash_coupon;
                break;
        }
        adapter.setTypeName(getString(typeRes));
    }

    private void resetTabStyle(TextView tab) {
        tab.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        tab.setTextColor(ContextCompat.getColor(this, R.color.textBody));
    }

    private void setupListeners() {
        tabVoucher.setOnClickListener(v -> viewModel.selectTabType(GiftTabTypeEnum.VOUCHER));
        tabCoupon.setOnClickListener(v -> viewModel.selectTabType(GiftTabTypeEnum.COUPON));
        tabReward.setOnClickListener(v -> viewModel.selectTabType(GiftTabTypeEnum.REWARD));
    }

    /**
     * Logs screen_view on every resume, including returns from screens started here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "e_gift");
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle);

    }

    /**
     * Taps on a custom action view do not reach onOptionsItemSelected, so the view gets its own
     * listener opening GiftUsageActivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gift_list, menu);
        MenuItem menuItem = menu.findItem(R.id.action_show_gift_usage);
        View actionView = menuItem.getActionView();
        if (actionView != null) {
            actionView.setOnClickListener(view -> {
                GiftUsageActivity.launch(this);
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_show_gift_usage) {
            GiftUsageActivity.launch(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes every result to AuthCheckHelper with this activity as the callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AuthCheckHelper.checkActivityResult(requestCode, resultCode, data, this);
    }

    /**
     * A missing Intent or gift extra is logged and nothing opens.
     */
    @Override
    public void onCheckAuthSucceeded(boolean isBiometric, Intent bypassData) {
        GiftInfo giftInfo = bypassData == null ? null : bypassData.getParcelableExtra(BUNDLE_BYPASS_DATA_GIFT);
        if (giftInfo == null) {
            Timber.e("Cannot find giftInfo into bypass data!");
            return;
        }
        GiftConsumeActivity.launch(this, giftInfo);
    }
}
