/*
 * Shows one purchase's summary header and the redemption records for that purchase. The
 * PurchaseInfo travels in the intent as a Gson JSON string and is parsed in onCreate, which fails
 * hard if it is missing. onCreate fills the header from the parsed purchase, then sets up the list
 * and the observers. The load itself runs in onResume, so the records are fetched again each time
 * the screen returns to the foreground. The close menu item acts as back.
 */
package com.zenlafen.sogo.ui.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.PurchaseRedeemRecord;
import com.zenlafen.sogo.model.purchase.PurchaseInfo;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.viewmodel.account.PurchaseViewModel;
import com.google.gson.Gson;

import java.util.Objects;

import java.util.List;

public class PurchaseRedeemRecordActivity extends BaseActivity {
    /**
     * Holds the purchase as JSON text, not as a parcelable object.
     */
    private static final String EXTRA_PURCHASE = "extra.purchase";

    private PurchaseViewModel viewModel;

    private PurchaseRedeemRecordAdapter adapter;

    private PurchaseInfo purchase;

    /**
     * Serialises with Gson so onCreate can rebuild a PurchaseInfo from the same string.
     */
    public static void launch(Context context, PurchaseInfo purchase) {

        context.startActivity(new Intent(context, PurchaseRedeemRecordActivity.class)
                        .putExtra(EXTRA_PURCHASE, new Gson().toJson(purchase))
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_redeem_record);
        setToolbar();

        // Get parameters
        purchase = new Gson().fromJson(getIntent().getStringExtra(EXTRA_PURCHASE), PurchaseInfo.class);
        // Gson returns null for a null string, so a launch without the extra ends in this
        // exception.
        if (purchase == null) {

            throw new RuntimeException("Parameter purchase undefined!");
        }

        // Activity components

        TextView textStore = findViewById(R.id.text_store);
        textStore.setText(purchase.getCounterName());

        TextView textPrice = findViewById(R.id.text_price);
        // The header shows the taxable amount with the symbol-only price format.
        textPrice.setText(String.format(getString(R.string.text_purchase_record_item_price_only_symbol), purchase.getTaxableAmt()));

        String invNo = purchase.getInvNo();
        // The last three characters are masked when the taxable amount is below 1. Example:
        // taxable amount 0 and "AB12345678" give "AB12345***".
        if (purchase.getTaxableAmt() < 1 && invNo != null && invNo.length() > 3) {
            invNo = invNo.substring(0, invNo.length() - 3) + "***";
        }

        TextView textInvoiceNo = findViewById(R.id.text_invoice_no);
        textInvoiceNo.setText(invNo);

        TextView tvInvoiceDateAndBranchName = findViewById(R.id.tv_invoice_date_and_branch_name);
        String invoiceDateAndBranchName = purchase.getInvDate() + " " + purchase.getBranchName();
        tvInvoiceDateAndBranchName.setText(invoiceDateAndBranchName);

        adapter = new PurchaseRedeemRecordAdapter();

        RecyclerView list = findViewById(R.id.list_purchase_redeem_record);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider)));
        list.addItemDecoration(divider);

        // View model
        viewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getPurchaseRedeemRecordList().observe(this, this::onPurchasesRedeemRecordListReceived);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (purchase != null) {
            // Runs on the first resume and again after every return to this screen, re-fetching
            // the records each time.
            showLoading();
            loadPurchaseRedeemRecordList(purchase);
        }
    }

    private void loadPurchaseRedeemRecordList(PurchaseInfo purchase) {
        // The invoice number and invoice date select which purchase's redemptions are loaded.
        viewModel.loadPurchaseRedeemRecordList(purchase.getInvNo(), purchase.getInvDate());
    }

    private void onPurchasesRedeemRecordListReceived(List<PurchaseRedeemRecord> recordList) {

        // Each emission replaces the adapter's records as a whole.
        adapter.setRecords(recordList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Uses the back dispatcher, so registered back callbacks run as they would for the back
        // key.
        if (id == R.id.action_close) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
