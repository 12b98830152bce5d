/*
 * Lists the redeem history of one gift: launch passes the GiftInfo as an extra, and onCreate
 * refuses to run without it. It then shows loading and asks GiftViewModel for records by the
 * gift's key. The observed list fills GiftRedeemRecordAdapter and toggles the no-data group. The
 * menu holds only a close action, which behaves like back.
 */
package com.zenlafen.sogo.ui.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.GiftInfo;
import com.zenlafen.sogo.model.GiftRedeemRecord;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.viewmodel.point.GiftViewModel;

import java.util.List;

public class GiftRedeemRecordActivity extends BaseActivity {
    private static final String EXTRA_GIFT_INFO = "extra.gift_info";

    private GiftRedeemRecordAdapter adapter;
    private Group groupNoData;
    private GiftViewModel viewModel;

    public static void launch(Activity activity, GiftInfo giftInfo) {
        activity.startActivity(new Intent(activity, GiftRedeemRecordActivity.class)
                .putExtra(EXTRA_GIFT_INFO, giftInfo));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_redeem_record);
        setToolbar();

        // Throws at once when started without a gift, since the key below is needed for the
        // request.
        GiftInfo giftInfo = getIntent().getParcelableExtra(EXTRA_GIFT_INFO);
        if (giftInfo == null) {
            throw new RuntimeException("Parameter giftInfo undefined!");
        }

        adapter = new GiftRedeemRecordAdapter();
        RecyclerView listGiftRedeemRecord = findViewById(R.id.list_gift_redeem_record);
        listGiftRedeemRecord.setLayoutManager(new LinearLayoutManager(this));
        listGiftRedeemRecord.setAdapter(adapter);

        groupNoData = findViewById(R.id.group_no_data);

        viewModel = ViewModelProviders.of(this).get(GiftViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getGiftRedeemRecordList().observe(this, this::onGiftRedeemRecordListReceived);

        // Loading is shown before the request is sent.
        showLoading();
        viewModel.loadGiftRedeemRecordList(giftInfo.getKey());
    }

    private void onGiftRedeemRecordListReceived(List<GiftRedeemRecord> giftRedeemRecords) {
        adapter.setGiftRedeemRecord(giftRedeemRecords);
        // A null or empty list shows the no-data group.
        groupNoData.setVisibility(giftRedeemRecords != null && !giftRedeemRecords.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Close goes through the back dispatcher so any registered back callbacks still run.
        if (item.getItemId() == R.id.action_close) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
