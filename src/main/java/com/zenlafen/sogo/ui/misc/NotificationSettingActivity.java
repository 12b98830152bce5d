/*
 * Lists per-branch notification switches under a master switch that turns all of them on or off.
 * Each resume shows loading and reloads the list through NotificationViewModel. Three LiveData
 * streams then deliver the list, the outcome of a modify-all request and the outcome of a
 * single-branch request. Taps never change the adapter directly; they send requests, and only the
 * results update the rows and recompute the master switch.
 */
package com.zenlafen.sogo.ui.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.BranchNotificationSetting;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.CustomThemeSwitch;
import com.zenlafen.sogo.viewmodel.account.NotificationViewModel;

import java.util.Objects;

import java.util.List;

import timber.log.Timber;

public class NotificationSettingActivity extends BaseActivity {

    private BranchNotificationSettingAdapter branchSettingAdapter;
    private CustomThemeSwitch switchIsAllEnabled;

    private NotificationViewModel viewModel;

    public static void launch(Activity currentActivity) {
        currentActivity.startActivity(new Intent(currentActivity, NotificationSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_setting);

        setToolbar();

        switchIsAllEnabled = findViewById(R.id.switch_is_all_enabled);
        // The switch has already toggled when this runs, so isChecked is the state being requested
        // for all branches.
        switchIsAllEnabled.setOnClickListener(v -> {
            final boolean isChecked = ((CustomThemeSwitch) v).isChecked();
            Timber.v("switchIsAllEnabled#onClick: isChecked=%b", isChecked);
            setAllEnabled(isChecked);
        });

        branchSettingAdapter = new BranchNotificationSettingAdapter(this::onBranchSettingSwitchClicked);
        final RecyclerView listBranchSetting = findViewById(R.id.list_branch_setting);
        listBranchSetting.setLayoutManager(new LinearLayoutManager(this));
        listBranchSetting.setAdapter(branchSettingAdapter);
        final DividerItemDecoration dividerDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Fails at once with a NullPointerException if the divider drawable cannot be loaded.
        dividerDecorator.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider)));
        listBranchSetting.addItemDecoration(dividerDecorator);

        viewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        viewModel.getErrorResponse().observe(this, this::onErrorResponseReceived);
        viewModel.getBranchSettingList().observe(this, this::onBranchSettingListReceived);
        viewModel.getModifiedAllBranchSettings().observe(this, this::onAllBranchSettingsModified);
        viewModel.getModifiedBranchSetting().observe(this, this::onBranchSettingModified);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on each resume refreshes the list after returning from another screen.
        showLoading();
        viewModel.loadBranchSettingList();
    }

    private void onBranchSettingListReceived(List<BranchNotificationSetting> branchSettingList) {
        Timber.i("onBranchSettingListReceived %s", branchSettingList);
        if (branchSettingList == null) {
            return;
        }

        branchSettingAdapter.setSettingList(branchSettingList);

        // The master switch is on only when the list is non-empty and every branch is enabled.
        switchIsAllEnabled.setChecked(branchSettingAdapter.isAllEnabled());
    }

    private void onAllBranchSettingsModified(Boolean data) {
        // A null result means the request failed and the master switch is reverted. A non-null
        // result leaves it as the user set it, and no row is touched here.
        if (data == null) {
            // switch back to original state
            switchIsAllEnabled.setChecked(!switchIsAllEnabled.isChecked());
        }
    }

    private void onBranchSettingModified(Pair<String, Boolean> result) {
        Timber.i("onBranchSettingModified %s", result);
        // Null results are skipped. Otherwise the row is updated and the master switch recomputed;
        // with three branches, two on, a confirmed enable of the third turns the master switch on.
        if (result == null) {
            return;
        }
        final String branchId = result.first;
        final Boolean isEnabled = result.second;
        branchSettingAdapter.setEnabled(branchId, isEnabled);

        switchIsAllEnabled.setChecked(branchSettingAdapter.isAllEnabled());
    }

    private void setAllEnabled(boolean isAllEnabled) {
        // With no branches nothing is sent and no loading is shown.
        if (branchSettingAdapter.getItemCount() < 1) {
            return;
        }
        showLoading();

        viewModel.modifyAllBranchSettings(isAllEnabled);
    }

    private void onBranchSettingSwitchClicked(CustomThemeSwitch switcher, int position) {
        showLoading();

        // The branch id comes from the stored setting, and the new state comes from the switch,
        // because the stored value is still the old one.
        final BranchNotificationSetting oldSetting = branchSettingAdapter.getSettingList().get(position);
        final boolean isEnabled = switcher.isChecked();
        viewModel.modifyBranchSetting(oldSetting.getBranchId(), isEnabled);
    }
}
