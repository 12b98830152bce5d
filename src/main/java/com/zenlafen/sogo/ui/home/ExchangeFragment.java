/*
 * Shows the user's purchase records for one of two selectable periods and lets them step between
 * the periods, register a purchase by scanning, open a redeem preview, or delete a record. Each
 * time the screen becomes visible, reloadData logs an analytics screen view and calls
 * showSelectedPeriod, which asks PurchaseViewModel for that period's purchases. The results come
 * back through LiveData observers that fill the adapter and toggle the empty-state group. Deleting
 * confirms in a dialog, records the row in pendingDeletePosition, and removes the row only when
 * the unregister result arrives. The activity-scoped BranchViewModel supplies the receipt URL that
 * the adapter uses.
 */
package com.zenlafen.sogo.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.model.PurchasePeriodInfo;
import com.zenlafen.sogo.model.purchase.PurchaseInfo;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;
import com.zenlafen.sogo.ui.common.itemdecoration.SpacingItemDecoration;
import com.zenlafen.sogo.ui.purchase.PurchaseRecordAdapter;
import com.zenlafen.sogo.ui.purchase.RedeemPreviewActivity;
import com.zenlafen.sogo.utility.CommonUtils;
import com.zenlafen.sogo.utility.Converter;
import com.zenlafen.sogo.utility.StringUtils;
import com.zenlafen.sogo.viewmodel.account.PurchaseViewModel;
import com.zenlafen.sogo.viewmodel.home.BranchViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import timber.log.Timber;

public class ExchangeFragment extends HomeBaseFragment {

    private ImageButton btnForward, btnBackward;
    private TextView textPeriod;
    private Group groupNoData;

    /**
     * Index into viewablePeriods; showForward and showBackward keep it at 0 or 1.
     */
    private int viewingIndex = 0;
    /**
     * -1 means no delete is waiting for a result; only the most recently confirmed position is
     * kept.
     */
    private int pendingDeletePosition = -1;
    /**
     * Starts as two null slots and is refilled in onViewCreated.
     */
    private PurchasePeriodInfo[] viewablePeriods = new PurchasePeriodInfo[2];


    private PurchaseViewModel purchaseViewModel;
    private BranchViewModel branchViewModel;


    private PurchaseRecordAdapter adapter;

    private String ncccReceiptUrl;

    static ExchangeFragment newInstance() {
        return new ExchangeFragment();
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_home_exchange, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnForward = view.findViewById(R.id.btn_forward);
        btnForward.setOnClickListener(this::showForward);
        btnBackward = view.findViewById(R.id.btn_backward);
        btnBackward.setOnClickListener(this::showBackward);

        textPeriod = view.findViewById(R.id.text_period);

        view.findViewById(R.id.btn_register_purchase)
            .setOnClickListener(this::doRegisterPurchase);

        // Must be filled before showSelectedPeriod runs, which happens on resume through
        // reloadData, because the initial array holds only nulls.
        viewablePeriods = CommonUtils.createViewablePeriods();

        // The adapter starts with the current field value; onHomeComInfoReceived later replaces it
        // with the branch's URL.
        adapter = new PurchaseRecordAdapter(false, ncccReceiptUrl, this::onBtnDeleteClick);
        RecyclerView rvRecord = view.findViewById(R.id.list_purchase_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvRecord.setAdapter(adapter);
        rvRecord.addItemDecoration(new SpacingItemDecoration(10, 0, 0));

        groupNoData = view.findViewById(R.id.group_no_data);

        view.findViewById(R.id.btn_preview_redeem).setOnClickListener(this::doPreviewRedeem);

        // Fragment-scoped, so query and unregister results belong to this screen only; the
        // observers use the view lifecycle and stop when the view is destroyed.
        purchaseViewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
        purchaseViewModel.getErrorResponse().observe(getViewLifecycleOwner(), this::onErrorResponseReceived);
        purchaseViewModel.getQueryPurchasesResult().observe(getViewLifecycleOwner(), this::onQueryPurchasesReceived);
        purchaseViewModel.getIsUnregisterPurchaseSuccessful().observe(getViewLifecycleOwner(), this::onUnregisterPurchaseResult);

        // Activity-scoped, so the same branch data is shared with other fragments of the host
        // activity.
        branchViewModel = new ViewModelProvider(requireActivity()).get(BranchViewModel.class);
        branchViewModel.getHomeComInfo().observe(getViewLifecycleOwner(), this::onHomeComInfoReceived);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void reloadData() {
        // Runs each time the fragment is resumed while visible or is un-hidden, so the list is
        // re-queried and a screen view is logged every time it appears.
        super.reloadData();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "gift_activity");
        FirebaseAnalytics.getInstance(requireActivity()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        showSelectedPeriod();
    }

    private void onHomeComInfoReceived(HomeComInfo homeComInfo) {
        Timber.d("更新 homeComInfo, homeComInfo=%s", homeComInfo);
        if (homeComInfo == null) {
            return;
        }

        // Only a non-blank URL replaces the adapter's value; otherwise the previous value stays
        // and a warning is logged.
        if (homeComInfo.getBranchInfo() != null && StringUtils.isNotBlank(homeComInfo.getBranchInfo().getNcccReceiptUrl())) {
            adapter.setNcccReceiptUrl(homeComInfo.getBranchInfo().getNcccReceiptUrl());
        } else {
            Timber.w("未成功取得 ncccReceiptUrl, 請檢查API com/ncccReceiptUrl");
        }
    }

    private void showSelectedPeriod() {
        PurchasePeriodInfo period = viewablePeriods[viewingIndex];
        textPeriod.setText(period.toString(requireContext()));
        // The loading indicator is shown before the query so that it covers the wait for the
        // observer.
        showLoading();
        purchaseViewModel.queryPurchases(period.getYear(), period.getPeriod().getId());

        // At index 0, forward is enabled and backward is disabled; at index 1, the reverse.
        btnForward.setEnabled(viewingIndex < 1);
        btnBackward.setEnabled(viewingIndex > 0);
    }

    private void onQueryPurchasesReceived(List<PurchaseInfo> purchases) {
        adapter.setPurchaseList(purchases);

        // A null or empty list shows the empty-state group, and the adapter still receives the
        // list.
        groupNoData.setVisibility(purchases == null || purchases.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onUnregisterPurchaseResult(Boolean isSuccessful) {
        // The row is removed only on an explicit TRUE with a recorded position; a false or null
        // result leaves the list untouched.
        if (Boolean.TRUE.equals(isSuccessful) && pendingDeletePosition >= 0) {
            adapter.removeAt(pendingDeletePosition);
        }
        // Cleared on every answer so that a later result cannot remove a stale row.
        pendingDeletePosition = -1;
    }

    private void showForward(View v) {
        // The same limit as the disabled button, kept as a guard in case the click arrives anyway.
        if (viewingIndex >= 1) {
            return;
        }

        viewingIndex++;
        showSelectedPeriod();
    }

    private void showBackward(View v) {
        if (viewingIndex <= 0) {
            return;
        }

        viewingIndex--;
        showSelectedPeriod();
    }

    private void doRegisterPurchase(View v) {
        ScanBarcodeActivity.launchForRegisterPurchase(this);
    }

    private void doPreviewRedeem(View v) {
        RedeemPreviewActivity.launch(requireActivity());
    }

    /**
     * The position is the row index at click time and is used later when the result returns.
     */
    private void onBtnDeleteClick(View view, PurchaseInfo purchaseInfo, int position) {
         SOGODialog.doubleBtnDialog(
                 requireContext(),
                 getText(R.string.dialog_unregister_purchase_title),
                 null,
                 (dialog, button) -> {
                     Timber.d("Remove purchase.\nPosition: %d\nPurchaseInfo: %s",
                             position, Converter.objectToJson(purchaseInfo));

                     // onUnregisterPurchaseResult removes this row once the server has answered
                     // this request.
                     pendingDeletePosition = position;

                     showLoading();
                     // The server identifies the record by its invoice number and invoice date.
                     purchaseViewModel.unregisterPurchase(purchaseInfo.getInvNo(), purchaseInfo.getInvDate());
                 },
                 null
         ).show();
    }
}
