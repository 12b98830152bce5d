/*
 * Backs a RecyclerView of per-branch notification switches, one row per BranchNotificationSetting.
 * The adapter keeps its own list, which setSettingList replaces wholesale. A tap on a row's switch
 * is passed to the listener with the row's position and does not change the stored setting. The
 * stored value changes only through setEnabled. isAllEnabled derives the state of a master switch
 * from the list.
 */
package com.zenlafen.sogo.ui.misc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.BranchNotificationSetting;
import com.zenlafen.sogo.ui.common.CustomThemeSwitch;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BranchNotificationSettingAdapter extends RecyclerView.Adapter<BranchNotificationSettingAdapter.ViewHolder> {

    /**
     * Owned by the adapter; setSettingList copies entries in rather than keeping the caller's
     * list, while getSettingList hands out this live list.
     */
    private final List<BranchNotificationSetting> settingList = new ArrayList<>();
    private final OnSwitchClickListener onSwitchClickListener;

    public BranchNotificationSettingAdapter(OnSwitchClickListener onSwitchClickListener) {
        this.onSwitchClickListener = onSwitchClickListener;
    }

    @Override
    public int getItemCount() {
        return settingList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification_setting, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final BranchNotificationSetting notification = settingList.get(position);
        viewHolder.textName.setText(notification.getBranchName());
        viewHolder.switchIsEnabled.setChecked(notification.isEnabled());
        // A click listener is used, not a checked-change one, so the setChecked call during
        // binding does not fire it. The stored setting is left at its old value; the switch only
        // shows the user's choice until setEnabled runs.
        viewHolder.switchIsEnabled.setOnClickListener(view -> {
            final CustomThemeSwitch switchIsEnabled = (CustomThemeSwitch) view;
            final boolean isChecked = switchIsEnabled.isChecked();
            Timber.v("switchIsEnabled#onClick: position=%d, isChecked=%b", viewHolder.getLayoutPosition(), isChecked);
            if (onSwitchClickListener != null) {
                // Passes the position captured when the row was bound.
                onSwitchClickListener.onSwitchClick(switchIsEnabled, position);
            }
        });
    }

    public List<BranchNotificationSetting> getSettingList() {
        return settingList;
    }

    public void setSettingList(List<BranchNotificationSetting> settingList) {
        this.settingList.clear();
        this.settingList.addAll(settingList);
        notifyDataSetChanged();
    }

    /**
     * An empty list counts as not all enabled. With stored states [on, on] the result is true;
     * with [on, off] it is false.
     */
    public boolean isAllEnabled() {
        if (getItemCount() < 1) {
            return false;
        }
        for (BranchNotificationSetting setting : settingList) {
            if (!setting.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first row with a matching branch id is touched, and an unknown id changes nothing.
     * A null isEnabled keeps the stored value but still redraws the row, which puts its switch
     * back to the stored state, for example after a failed request.
     */
    public void setEnabled(String branchId, Boolean isEnabled) {
        if (getItemCount() < 1) {
            return;
        }
        for (int i = 0; i < settingList.size(); i++) {
            if (settingList.get(i).getBranchId().equals(branchId)) {
                if (isEnabled != null) {
                    settingList.get(i).setEnabled(isEnabled);
                }
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Holds the name label and switch of one row, looked up once when the row view is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textName;
        private final CustomThemeSwitch switchIsEnabled;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.tv_name);
            switchIsEnabled = itemView.findViewById(R.id.switch_is_enabled);
        }
    }

    /**
     * Receives the tapped switch, already showing its new checked state, and the adapter position.
     */
    public interface OnSwitchClickListener {
        void onSwitchClick(CustomThemeSwitch switcher, int position);
    }
}
