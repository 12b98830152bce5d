/*
 * Loads the redeem event list, shows it through RedeemEventAdapter, and lets the user redeem one
 * event or all of them at once. Loading and redeeming both go through RedeemViewModel. Before each
 * request the activity shows a loading state, then reacts to three observed results: errors, the
 * event list and the redeem outcome. A successful redeem reloads the list and opens a dialog whose
 * positive button launches GiftListActivity.
 */
package com.zenlafen.sogo.ui.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.RedeemEvent;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.itemdecoration.SpacingItemDecoration;
import com.zenlafen.sogo.ui.gift.GiftListActivity;
import com.zenlafen.sogo.viewmodel.account.RedeemViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class RedeemPreviewActivity extends BaseActivity {
    private RedeemViewModel viewModel;
    /**
     * The latest list from the view model. onBtnRedeemClick reads it by adapter position to get
     * the event type.
     */
    private List<RedeemEvent> mEventList;
    private RedeemEventAdapter adapter;

    private String mCouponTypeName;
    /**
     * Name of a singly redeemed event, or null after redeem-all. Only a non-null value makes a
     * successful result log the analytics goal event.
     */
    private String mCouponName;

    private Button btnAllRedeem;
    private Group groupNoData;
    private ConstraintLayout clBottom;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, RedeemPreviewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_preview);
        setToolbar();

        btnAllRedeem = findViewById(R.id.btn_all_redeem);
        btnAllRedeem.setOnClickListener(this::onBtnAllRedeemClick);

        adapter = new RedeemEventAdapter(this::onBtnRedeemClick);

        RecyclerView listRedeemEvent = findViewById(R.id.list_redeem_event);
        listRedeemEvent.setLayoutManager(new LinearLayoutManager(this));
        listRedeemEvent.setAdapter(adapter);
        listRedeemEvent.addItemDecoration(new SpacingItemDecoration(16, 0, 0));

        groupNoData = findViewById(R.id.group_no_data);
        clBottom = findViewById(R.id.cl_bottom);

        // The observers are bound to this activity's lifecycle, so the handlers only run while the
        // screen is started.
        viewModel = new ViewModelProvider(this).get(RedeemViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getRedeemEventList().observe(this, this::onRedeemEventListReceived);
        viewModel.getIsRedeemSuccess().observe(this, this::onRedeemResultReceived);

        reloadRedeemEventList();
    }

    private void onBtnAllRedeemClick(View view) {
        SOGODialog.confirmToRedeemAllDialog(this, (dialog, which) -> {
            // Cleared so a redeem-all success does not log the name of an earlier single redeem.
            // The redeem-all path calls redeemEvent with a null key.
            mCouponName = null;
            showLoading(60);
            viewModel.redeemEvent(null);
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "e_gift");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    private void reloadRedeemEventList() {
        showLoading(60);
        viewModel.loadRedeemEventList();
    }

    private void onRedeemEventListReceived(List<RedeemEvent> result) {
        mEventList = result;
        adapter.setEventList(result);

        // A null or empty list shows the no-data group and hides the bottom bar. Any entries
        // reverse both.
        groupNoData.setVisibility((result == null || result.isEmpty()) ? View.VISIBLE : View.GONE);
        clBottom.setVisibility((result == null || result.isEmpty()) ? View.GONE : View.VISIBLE);

        // The redeem-all menu item is shown only when at least one event is redeemable. findItem
        // returns null if the toolbar menu has no such item, and the check skips that case.
        boolean hasRedeemableEvent = (result != null && !result.isEmpty()) && result.stream().anyMatch(RedeemEvent::isRedeemable);
        MenuItem menuItem = getToolbar().getMenu().findItem(R.id.action_redeem_all);
        if (menuItem != null)
            menuItem.setVisible(hasRedeemableEvent);
    }

    private void onBtnRedeemClick(String eventName, String eventKey, int position) {
        // The type comes from the stored list by position, while the name and key come from the
        // adapter callback.
        mCouponTypeName = mEventList.get(position).getType();
        mCouponName = eventName;
        showLoading(60);
        viewModel.redeemEvent(eventKey);
    }

    private void onRedeemResultReceived(boolean isRedeemSuccess) {
        // A false result changes nothing here. Only a success logs the goal event, reloads the
        // list and shows the dialog.
        if (isRedeemSuccess) {
            if (mCouponName != null) {
                Bundle bundle = new Bundle();
                bundle.putString("goal_type", "e_gift");
                bundle.putString("function_name", "\u9818\u53d6");
                bundle.putString("function_content", mCouponName);
                FirebaseAnalytics.getInstance(this).logEvent("function_goal", bundle);
            }

            reloadRedeemEventList();
            SOGODialog.doubleBtnDialog(
                    this,
                    R.string.dialog_redeem_success_title,
                    getString(R.string.dialog_redeem_all_success_content),
                    R.string.dialog_redeem_success_btn_negative,
                    R.string.dialog_redeem_success_btn_positive,
                    null,
                    (dialog, which) -> GiftListActivity.launch(this)
            ).show();
        }
    }
}
