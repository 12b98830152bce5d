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
import com.zenlafen.sogo.model.GiftUsage;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.viewmodel.point.GiftViewModel;

import java.util.List;

/**
 * The member's gift usage history over all coupons. It is fetched again on every resume.
 */
public class GiftUsageActivity extends BaseActivity {

    private GiftUsageAdapter adapter;
    private Group groupNoData;
    private GiftViewModel viewModel;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, GiftUsageActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_usage);
        setToolbar();

        adapter = new GiftUsageAdapter();
        RecyclerView listGiftUsage = findViewById(R.id.list_gift_usage);
        listGiftUsage.setLayoutManager(new LinearLayoutManager(this));
        listGiftUsage.setAdapter(adapter);

        groupNoData = findViewById(R.id.group_no_data);

        viewModel = ViewModelProviders.of(this).get(GiftViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getGiftUsageList().observe(this, this::onGiftUsageListReceived);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        viewModel.loadGiftUsageList();
    }

    private void onGiftUsageListReceived(List<GiftUsage> giftUsages) {
        adapter.setGiftUsageList(giftUsages);
        // A null or empty result shows the no-data group.
        groupNoData.setVisibility(giftUsages != null && !giftUsages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
