/*
 * Shows a list of strings as single-choice rows, each with a radio button, a text and a divider
 * that only the last row can show. The owner supplies the strings, the index to check and a click
 * callback through setters, and binding reads them. A tap on a row or on its radio button reports
 * that row's index to the callback but does not move the check itself.
 */
package com.zenlafen.sogo.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;

import java.util.List;

public class BranchAdapter extends RecyclerView.Adapter<BranchAdapter.ViewHolder> {
    private final Context context;
    private List<String> items;
    private OnClickListener listener;
    /**
     * Null counts as false, so the last-row divider stays hidden until this is set to true.
     */
    private Boolean showLastDivider;
    /**
     * Row whose radio button is checked; it defaults to 0, so the first row starts checked, and a
     * value outside the list leaves every row unchecked.
     */
    private int preSelectIndex;

    public BranchAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_branch_view, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String item = items.get(position);
        holder.textView.setText(item);
        holder.radioButton.setChecked(position == preSelectIndex);

        if (!items.isEmpty()) {
            // Only the final row can show a divider: with three items and the flag true, position
            // 2 gets VISIBLE and positions 0 and 1 get GONE. Both branches set visibility because
            // holders are recycled.
            if (Boolean.TRUE.equals(showLastDivider) && position == items.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }

        // Both the radio button and the whole row report the same index, so tapping either has one
        // effect; the owner must update the preselected index and refresh to move the check.
        holder.radioButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.OnClick(position);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.OnClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setItems is called, yields zero rows, so onBindViewHolder never
        // reads it.
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces the whole list by reference and redraws every row.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setShowLastDivider(Boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    /**
     * Read only while binding, like the divider flag, so it affects rows bound after this call.
     */
    public void setPreSelectIndex(int preSelectIndex) {
        this.preSelectIndex = preSelectIndex;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View divider;
        RadioButton radioButton;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            radioButton = itemView.findViewById(R.id.radio_button);
            textView = itemView.findViewById(R.id.text_view);
        }
    }

    public interface OnClickListener {
        void OnClick(int index);
    }
}
