/*
 * Lists the user's voucher deposit records. onCreate sets up the list, its adapter and the
 * view-model observers. Each onResume logs a screen view and reloads the records, so the list is
 * refreshed every time the screen is shown. Each list received replaces the adapter's contents and
 * switches the no-data group on or off.
 */
package com.zenlafen.sogo.ui.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.VoucherDepositRecord;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.itemdecoration.SpacingItemDecoration;
import com.zenlafen.sogo.viewmodel.point.VoucherViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class VoucherDepositRecordActivity extends BaseActivity {
    private Group groupNoData;

    private VoucherDepositRecordAdapter adapter;

    private VoucherViewModel viewModel;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, VoucherDepositRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_deposit_record);
        setToolbar();

        adapter = new VoucherDepositRecordAdapter();
        RecyclerView listDepositRecord = findViewById(R.id.list_deposit_record);
        listDepositRecord.setLayoutManager(new LinearLayoutManager(this));
        listDepositRecord.setAdapter(adapter);
        listDepositRecord.addItemDecoration(
                new SpacingItemDecoration(10, 10, 10));

        groupNoData = findViewById(R.id.group_no_data);

        viewModel = new ViewModelProvider(this).get(VoucherViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        // Errors and record lists both arrive through the view model. A new list is delivered to
        // onRecordReceived.
        viewModel.getVoucherDepositRecordList().observe(this, this::onRecordReceived);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        // Logs the same screen name as the voucher info screen.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "e_coupon");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // The reload runs on every resume, including the first, right after onCreate.
        showLoading();
        viewModel.loadVoucherDepositRecordList();
    }

    private void onRecordReceived(List<VoucherDepositRecord> recordList) {
        adapter.setRecordList(recordList);
        // A null or empty list empties the adapter and shows the no-data group; any non-empty list
        // hides it.
        groupNoData.setVisibility((recordList == null || recordList.isEmpty()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_close) {
            // Close goes through the back dispatcher rather than calling finish, so any registered
            // back callbacks run first.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
