/*
 * Shows the user's voucher transaction history in a list. onCreate builds the RecyclerView with
 * its adapter and connects view-model observers for errors and records. onResume logs a screen
 * view and reloads the list every time the screen comes to the front. onRecordReceived passes the
 * list to the adapter and shows the no-data group when the list is null or empty.
 */
package com.zenlafen.sogo.ui.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.VoucherTransactionRecord;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.itemdecoration.SpacingItemDecoration;
import com.zenlafen.sogo.viewmodel.point.VoucherViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class VoucherTransactionRecordActivity extends BaseActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, VoucherTransactionRecordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Owns the rows shown; each new result replaces them through setRecordList.
     */
    private VoucherTransactionRecordAdapter adapter;
    private Group groupNoData;

    private VoucherViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_transaction_record);
        setToolbar();

        groupNoData = findViewById(R.id.group_no_data);

        adapter = new VoucherTransactionRecordAdapter();
        RecyclerView recyclerView = findViewById(R.id.list_transaction_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10,10,10));

        viewModel = new ViewModelProvider(this).get(VoucherViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        // Observers are registered once here; each reload in onResume delivers its list to
        // onRecordReceived.
        viewModel.getVoucherTransactionRecordList().observe(this, this::onRecordReceived);

    }

    @Override
    protected void onResume() {
        super.onResume();

        //發送畫面瀏覽事件到 Firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,"e_coupon");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // Loading is started on every resume, not only in onCreate, so returning from another
        // screen shows fresh records.
        showLoading();
        viewModel.loadVoucherTransactionRecordList();
    }

    private void onRecordReceived(List<VoucherTransactionRecord> recordList) {
        adapter.setRecordList(recordList);
        // Null and empty lists are treated the same: the adapter is cleared and the placeholder
        // group is shown.
        groupNoData.setVisibility(recordList == null || recordList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            // Close follows the same path as the back button.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
