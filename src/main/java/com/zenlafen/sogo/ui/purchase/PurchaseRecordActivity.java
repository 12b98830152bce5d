/*
 * Lists the user's purchase records one period at a time, stepping through the array from
 * CommonUtils.createViewablePeriods with forward and backward buttons. Each period change
 * re-queries PurchaseViewModel, and so does each return through onRestart; the result replaces the
 * adapter's list. Deleting a row first asks for confirmation. The row's position is then held in
 * pendingDeletePosition while the unregister request runs, and it is used and cleared when the
 * result arrives. The receipt URL from the launching intent is passed to the adapter, which hands
 * it to the detail screen.
 */
package com.zenlafen.sogo.ui.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.PurchasePeriodInfo;
import com.zenlafen.sogo.model.purchase.PurchaseInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;
import com.zenlafen.sogo.ui.common.itemdecoration.SpacingItemDecoration;
import com.zenlafen.sogo.utility.CommonUtils;
import com.zenlafen.sogo.utility.Converter;
import com.zenlafen.sogo.viewmodel.account.PurchaseViewModel;

import java.util.List;

import timber.log.Timber;

public class PurchaseRecordActivity extends BaseActivity {

    /**
     * If the extra is absent, getStringExtra yields null and the adapter receives a null URL.
     */
    private static final String EXTRA_NCCC_RECEIPT_URL = "extra.nccc_receipt_url";

    private PurchaseViewModel purchaseViewModel;

    /**
     * showSelectedPeriod indexes this array with viewingIndex, which the buttons keep between 0
     * and 8, so it needs at least nine entries.
     */
    private PurchasePeriodInfo[] viewablePeriods;
    private int viewingIndex = 0;
    /**
     * -1 means no delete is waiting for a server answer.
     */
    private int pendingDeletePosition = -1;

    private TextView textPeriod;
    private ImageButton btnForward;
    private ImageButton btnBackward;
    private Group groupNoData;

    private PurchaseRecordAdapter adapter;

    public static void launch(Activity activity, String ncccReceiptUrl) {

        activity.startActivity(new Intent(activity, PurchaseRecordActivity.class)
                .putExtra(EXTRA_NCCC_RECEIPT_URL, ncccReceiptUrl)
        );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_record);
        setToolbar();

        String ncccReceiptUrl = getIntent().getStringExtra(EXTRA_NCCC_RECEIPT_URL);

        // Activity components
        btnForward = findViewById(R.id.btn_forward);
        btnBackward = findViewById(R.id.btn_backward);
        textPeriod = findViewById(R.id.text_period);

        viewablePeriods = CommonUtils.createViewablePeriods();

        // true selects the adapter's NTD price format; the listener is called from each row's
        // delete button.
        adapter = new PurchaseRecordAdapter(true, ncccReceiptUrl, this::onBtnDeleteClick);

        RecyclerView list = findViewById(R.id.list_purchase_record);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new SpacingItemDecoration(16, 0, 0));
        list.setAdapter(adapter);

        groupNoData = findViewById(R.id.group_no_data);

        purchaseViewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
        purchaseViewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        purchaseViewModel.getQueryPurchasesHistoryResult().observe(this, this::onQueryPurchasesHistoryReceived);
        purchaseViewModel.getIsUnregisterPurchaseSuccessful().observe(this, this::onUnregisterPurchaseResult);

        // Sends the first query, for index 0.
        showSelectedPeriod();
    }

    /**
     * Re-queries the current period when the screen comes back from another activity, so records
     * changed meanwhile show up.
     */
    @Override
    protected void onRestart() {

        super.onRestart();
        showSelectedPeriod();
    }

    /**
     * Sets the period label, raises loading, starts the query, then syncs the buttons with the
     * guards in showForward and showBackward. Example: at index 8 forward is disabled; at index 3
     * both are enabled.
     */
    private void showSelectedPeriod() {

        // Get current viewing period
        PurchasePeriodInfo periodInfo = viewablePeriods[viewingIndex];
        textPeriod.setText(periodInfo.toString(this));

        // Query purchase list by selected period
        showLoading();
        purchaseViewModel.queryPurchasesHistory(periodInfo.getYear(), periodInfo.getPeriod().getId());

        btnForward.setEnabled(viewingIndex < 8);
        btnBackward.setEnabled(viewingIndex > 0);
    }

    /**
     * A null result is ignored and the previous rows stay; an empty list clears the adapter and
     * shows the no-data group.
     */
    private void onQueryPurchasesHistoryReceived(List<PurchaseInfo> purchaseList) {

        if (purchaseList == null) {
            return;
        }

        adapter.setPurchaseList(purchaseList);
        groupNoData.setVisibility(purchaseList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onUnregisterPurchaseResult(Boolean isSuccessful) {
        // Removes by the position passed to the delete listener, which the adapter reads at click
        // time.
        if (Boolean.TRUE.equals(isSuccessful) && pendingDeletePosition >= 0) {
            adapter.removeAt(pendingDeletePosition);
        }
        // Cleared on success and on failure alike, so a later result cannot remove a row by a
        // stale position.
        pendingDeletePosition = -1;
    }

    // Event listeners

    // View clicked
    public void showForward(View view) {

        // Repeats the disabled-button bound, so a click that still arrives cannot step past index
        // 8.
        if (viewingIndex >= 8) {

            return;
        }

        viewingIndex++;
        showSelectedPeriod();
    }

    public void showBackward(View view) {

        if (viewingIndex <= 0) {

            return;
        }

        viewingIndex--;
        showSelectedPeriod();
    }

    /**
     * Records registered from the scanner appear when this screen restarts and onRestart
     * re-queries.
     */
    public void doRegisterPurchase(View view) {

        ScanBarcodeActivity.launchForRegisterPurchase(this);
    }

    /**
     * Only the delete button gets a listener; cancel passes null, so nothing changes on cancel.
     * The position is the adapter's layout position at the moment of the click.
     */
    private void onBtnDeleteClick(View view, final PurchaseInfo purchaseInfo, int position) {

        SOGODialog.doubleBtnDialog(this, getText(R.string.dialog_unregister_purchase_title)
                        , null
                        , getText(R.string.btn_delete)
                        , getText(R.string.btn_cancel)
                        , ContextCompat.getColor(this, R.color.dialogBtnRed), ContextCompat.getColor(this, R.color.dialogBtnDefault)
                        , (dialog, which) -> {

                            Timber.d("Remove purchase.\nPosition: %d\nPurchaseInfo: %s", position, Converter.objectToJson(purchaseInfo));

                            // onUnregisterPurchaseResult removes this row once the server has
                            // answered this request.
                            pendingDeletePosition = position;

                            showLoading();
                            // The invoice number and invoice date together identify the purchase
                            // for the unregister request.
                            purchaseViewModel.unregisterPurchase(purchaseInfo.getInvNo(), purchaseInfo.getInvDate());

                        }
                        , null)
                .show();
    }

}
