/*
 * Shows a list of branch name strings in a RecyclerView, one row per string, each inflated from
 * the branch picker item layout. A check icon is visible only on the row whose position equals the
 * index given to the constructor. Tapping a row reports its position to the listener. Because that
 * index is final and never updated here, the checked row stays the same for the life of the
 * adapter.
 */
package com.zenlafen.sogo.ui.common.branch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;

import java.util.List;

public class BranchAdapter extends RecyclerView.Adapter<BranchAdapter.ViewHolder> {

    private final List<String> items;
    /**
     * Position of the row that shows the check. A value outside 0..size-1, such as -1, leaves
     * every row unchecked.
     */
    private final int selectionBranchIndex;
    private final OnItemClickListener  listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivCheck;
        View divider;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_location_name);
            ivCheck = view.findViewById(R.id.iv_check);
            divider = view.findViewById(R.id.divider_2);
        }
    }

    public BranchAdapter(List<String> items, int selectionBranchIndex, OnItemClickListener listener) {
        this.items = items;
        this.selectionBranchIndex = selectionBranchIndex;
        this.listener = listener;
    }

    @Override
    public BranchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_branch_picker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = items.get(position);
        holder.tvName.setText(item);

        // The else branch is needed because recycled holders can still show the check from a row
        // bound earlier. INVISIBLE instead of GONE keeps the icon's space, so names line up
        // whether they are checked or not.
        if (position == selectionBranchIndex) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds nothing. onBindViewHolder itself
        // assumes the list is not null.
        return items != null ? items.size() : 0;
    }
}
