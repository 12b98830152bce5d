/*
 * Lists the HccEvents offered at one branch, lets the user switch branch, and opens
 * HPGExchangeActivity for a tapped event. onResume asks HappyGoViewModel for the branch list and
 * the point detail. onHccBranchList picks the first branch when none is chosen yet, requests that
 * branch's events and rebuilds the branch picker. onEventList then shows the events or an empty
 * state. hpgPoint and branchInfo are filled by these callbacks, and onHccEventClick passes them
 * on. After an external view is opened, the isOnlineShop flag makes the next resume launch
 * HomeActivity instead of refreshing.
 */
package com.zenlafen.sogo.ui.happygo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.model.PointHPGDetail;
import com.zenlafen.sogo.model.api.ErrorResponse;
import com.zenlafen.sogo.model.api.response.HccBranchInfo;
import com.zenlafen.sogo.model.api.response.HccEvent;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.branch.BranchListPicker;
import com.zenlafen.sogo.ui.common.itemdecoration.SpacingItemDecoration;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;
import com.zenlafen.sogo.viewmodel.happygo.HappyGoViewModel;

import java.util.List;

import timber.log.Timber;

public class HPGHccListActivity extends BaseActivity {

    private static final String INTENT_HPG_CARD_NO = "HPG_CARD_NO";
    private static final String INTENT_EVENT_NAME = "EVENT_NAME";
    private static final String INTENT_SOURCE_ENTRY = "INTENT_SOURCE_ENTRY";

    private HPGHccListAdapter adapter;
    private RecyclerView recyclerView;
    private HappyGoViewModel happyGoViewModel;
    private AccountInfoViewModel accountInfoViewModel;
    private TextView tvSelectBranch;
    private String hpgCardNo;
    private String source;
    private String eveName;
    private int hpgPoint;
    private HccBranchInfo branchInfo;
    private ConstraintLayout clSelectBranch;
    /**
     * Set by onOnlineShopWebView; while true, onResume launches HomeActivity instead of reloading.
     */
    private boolean isOnlineShop = false;

    /**
     * Only the card number, event name and source are passed in; this screen fetches points and
     * branches itself.
     */
    public static void launch(Activity activity, String hpgCardNo, String eveName, String source) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_HPG_CARD_NO, hpgCardNo);
        bundle.putString(INTENT_EVENT_NAME, eveName);
        bundle.putString(INTENT_SOURCE_ENTRY, source);
        Intent intent = new Intent(activity, HPGHccListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpg_hcc_list);
        setToolbar();

        this.hpgCardNo = getIntent().getStringExtra(INTENT_HPG_CARD_NO);
        this.eveName = getIntent().getStringExtra(INTENT_EVENT_NAME);
        this.source = getIntent().getStringExtra(INTENT_SOURCE_ENTRY);

        // Only these two event names change the toolbar title; any other name keeps the layout's
        // title.
        if (eveName.equals(CommonConstants.EVENT_LOVE_DONATE)) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.hpg_dialog_love_donate_title));
        } else if (eveName.equals(CommonConstants.EVENT_CLUB)) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.hpg_dialog_club_exclusive_offers_title));
        }


        tvSelectBranch = findViewById(R.id.tv_select_branch);
        clSelectBranch = findViewById(R.id.cl_select_branch);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new HPGHccListAdapter();
        // A tapped event goes to onHccEventClick.
        adapter.setListener(this::onHccEventClick);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(10, 20, 20));

        happyGoViewModel = new ViewModelProvider(this).get(HappyGoViewModel.class);
        happyGoViewModel.getHccBranchList().observe(this, this::onHccBranchList);
        // This response is handled by onBranchError, whose dialog closes the screen.
        happyGoViewModel.getBranchListResponse().observe(this, this::onBranchError);
        happyGoViewModel.getPointHPGDetail().observe(this, this::onPointHPGDetailChanged);
        happyGoViewModel.getHccEventList().observe(this, this::onEventList);
        happyGoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);

        accountInfoViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);
        accountInfoViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        // A trust-login Uri is opened in an external view through onOnlineShopWebView.
        accountInfoViewModel.getTrustLoginUri().observe(this, this::onOnlineShopWebView);
    }

    private void onHccEventClick(HccEvent event) {
        if (event == null) return;

        // Passes the latest hpgPoint, the selected branch's name and the tapped event; branchInfo
        // must already be set by onHccBranchList.
        HPGExchangeActivity.launch(
                this,
                hpgPoint,
                hpgCardNo,
                branchInfo.getBranchName(),
                event,
                eveName,
                source);
    }

    @Override
    public void onErrorResponseReceived(ErrorResponse response) {
        // Only delegates to the base handler.
        super.onErrorResponseReceived(response);
    }

    @Override protected void onResume() {
        super.onResume();
        // Data is reloaded on each resume, so coming back from an exchange shows fresh points and
        // events.
        if (isOnlineShop) {
            HomeActivity.launch(this);
        } else {
            showLoading();
            happyGoViewModel.refreshHccBranchList(eveName);
            showLoading();
            happyGoViewModel.refreshPointHPGDetail();
        }
    }

    private void onHccBranchList(List<HccBranchInfo> list) {
        if (list == null || list.isEmpty()) return;

        // A branch chosen earlier survives refreshes; only the first load falls back to the first
        // item in the list.
        if (branchInfo == null) {
            branchInfo = list.get(0);
        }

        tvSelectBranch.setText(branchInfo.getBranchName());
        showLoading();
        // The selected branch's events are requested each time the branch list arrives.
        happyGoViewModel.refreshHccEventList(branchInfo.getBranchId(), eveName);

        // The picker is rebuilt with the new list and the current selection.
        setBranchPick(branchInfo.getBranchId(), list);
    }

    private void setBranchPick(String branchId, List<HccBranchInfo> list) {
        BranchListPicker picker = new BranchListPicker(this, branchId, list);
        picker.setOnLocationSelectedListener(id -> {
            Timber.d("Selected branch id: %s", id);

            // The id is compared with the old selection before branchInfo is reassigned below, so
            // events are reloaded only when the branch really changes.
            if (!branchInfo.getBranchId().equals(id)) {
                showLoading();
                happyGoViewModel.refreshHccEventList(id, eveName);
            }
            // If no branch matches the id, branchInfo stays as it was.
            for (HccBranchInfo hccBranchInfo : list) {
                if (hccBranchInfo.getBranchId().equals(id)) {
                    branchInfo = hccBranchInfo;
                    break;
                }
            }
            tvSelectBranch.setText(branchInfo.getBranchName());
            // The picker is rebuilt so that it opens on the new selection next time.
            setBranchPick(branchInfo.getBranchId(), list);
        });
        clSelectBranch.setOnClickListener(picker::show);
    }

    private void onlineShop() {
        // A logged-in user gets a trust-login Uri through the getTrustLoginUri observer; otherwise
        // the plain address is opened directly.
        if (accountInfoViewModel.isLoggedIn()) {
            Timber.i("onlineShop 登入");
            accountInfoViewModel.trustLogin("https://onlineshop.example/?utm_source=sapp&utm_medium=shopapp");
        } else {
            Timber.i("onlineShop 沒登入");
            onOnlineShopWebView(Uri.parse("https://onlineshop.example/?utm_source=sapp&utm_medium=shopapp"));
        }
    }

    private void onOnlineShopWebView(Uri uri) {
        Timber.v("onStartActivityUri: %s", uri);
        startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
        // The flag is set after the view is started, so returning here goes to HomeActivity.
        isOnlineShop = true;
    }


    private void onPointHPGDetailChanged(PointHPGDetail pointHPGDetail) {
        if (pointHPGDetail == null) {
            return;
        }
        // Kept for onHccEventClick, which hands it to the exchange screen as the user's points.
        hpgPoint = pointHPGDetail.getTotalPoints();
        ((TextView) findViewById(R.id.txt_hpg_point_value)).setText(String.valueOf(pointHPGDetail.getTotalPoints()));
    }

    private void onEventList(List<HccEvent> list) {
        if (list == null || list.isEmpty()) {
            findViewById(R.id.label_no_data).setVisibility(View.VISIBLE);
            findViewById(R.id.image_no_data).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.label_no_data).setVisibility(View.GONE);
            findViewById(R.id.image_no_data).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The list goes to the adapter in both cases, empty or null included.
        adapter.setEventList(list);
    }

    private void onBranchError(ErrorResponse response) {
        // Loading is cleared first, and the dialog's only button finishes the screen.
        hideLoading(false);
        SOGODialog.singleBtnDialog(this, response.getErrorTitle(), response.getErrorMessage(), (dialog, which) -> finish())
                .show();
    }


}
