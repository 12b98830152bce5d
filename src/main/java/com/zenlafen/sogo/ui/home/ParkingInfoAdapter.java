/*
 * Binds per-branch parking rows (name, address, remaining count and update time) to a
 * RecyclerView. The parking page replaces the whole list through setItems. When tapped, a row with
 * a non-empty parking URL logs an analytics event and opens that URL in a web view titled with the
 * branch name.
 */
package com.zenlafen.sogo.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.ParkingInfo;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ParkingInfoAdapter extends RecyclerView.Adapter<ParkingInfoAdapter.ViewHolder> {
	
	public ParkingInfoAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_branch_parking_info, parent, false));
	}

	// firebase analytics parking
	private Activity activity;

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		ParkingInfo.BranchParkingInfo item = items.get(position);
		holder.textBranchName.setText(item.getBranchName());
		holder.textBranchAddress.setText(item.getBranchAddress());
		// The count is a string from the response and is shown exactly as received.
		holder.textRemainingCount.setText(item.getCount());
		holder.textUpdateTime.setText(holder.itemView.getContext().getString(R.string.text_parking_update_time, item.getUpdateTime()));
		// The click listener is set only for rows with a non-empty parking URL; other rows have theirs cleared.
		if (item.getParkingURL() != null && !item.getParkingURL().isEmpty()) {
			holder.itemView.setOnClickListener(v -> {
				Bundle bundle = new Bundle();
				bundle.putString("function_type", "parking");
				bundle.putString("function_name", item.getBranchName());
				FirebaseAnalytics.getInstance(activity).logEvent("select_function", bundle);

				String title = v.getContext().getString(R.string.text_parking_parking_info_webview_title, item.getBranchName());
				WebViewActivity.launchRightClose(activity, item.getParkingURL(), title);
			});
		} else {
			// Clearing is needed because holders are recycled: a reused row that earlier had a URL
			// would otherwise keep its old listener and open the wrong page.
			holder.itemView.setOnClickListener(null);
		}
	}

	/**
	 * Replaces the list rather than appending to it. Null or empty input leaves the list empty,
	 * and the whole list is redrawn.
	 */
	public void setItems(List<ParkingInfo.BranchParkingInfo> newItems) {
		items.clear();
		if (newItems != null && !newItems.isEmpty()) {
			items.addAll(newItems);
		}
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private final TextView textBranchName;
		private final TextView textBranchAddress;
		private final TextView textRemainingCount;
		private final TextView textUpdateTime;
		
		public ViewHolder(View itemView) {
			super(itemView);
			textBranchName = itemView.findViewById(R.id.text_branch_name);
			textBranchAddress = itemView.findViewById(R.id.text_branch_address);
			textRemainingCount = itemView.findViewById(R.id.text_remaining_count);
			textUpdateTime = itemView.findViewById(R.id.text_update_time);
		}
	}
	
	/**
	 * Owned by the adapter. setItems copies the elements in, so later changes to the caller's list
	 * do not reach it.
	 */
	private final List<ParkingInfo.BranchParkingInfo> items = new ArrayList<>();
}
