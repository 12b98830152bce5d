package com.zenlafen.sogo.ui.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.GiftUsage;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the member's gift usage history: event, coupon, time, branch, denomination, count and
 * total.
 */
public class GiftUsageAdapter extends RecyclerView.Adapter<GiftUsageAdapter.ViewHolder> {
    private final List<GiftUsage> usages = new ArrayList<>();

    /**
     * Copies the records in; null clears the list.
     */
    public void setGiftUsageList(@Nullable List<GiftUsage> newUsages) {
        usages.clear();
        if (newUsages != null) {
            usages.addAll(newUsages);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return usages.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GiftUsage usage = usages.get(position);
        Context context = holder.itemView.getContext();
        holder.textName.setText(usage.getEvent());
        holder.textType.setText(usage.getType());
        holder.textTime.setText(usage.getTime());
        holder.textBranch.setText(usage.getBranch());
        holder.textDenomination.setText(context.getString(R.string.text_gift_consume_denomination, usage.getDenomination()));
        holder.textCount.setText(context.getString(R.string.text_gift_consume_count, usage.getCount()));
        holder.textAmount.setText(context.getString(R.string.text_show_consume_code_total_amount, usage.getAmount()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textName, textType, textTime, textBranch, textDenomination, textCount, textAmount;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.tv_name);
            textType = itemView.findViewById(R.id.text_type);
            textTime = itemView.findViewById(R.id.text_time);
            textBranch = itemView.findViewById(R.id.text_branch);
            textDenomination = itemView.findViewById(R.id.text_denomination);
            textCount = itemView.findViewById(R.id.text_count);
            textAmount = itemView.findViewById(R.id.text_amount);
        }
    }
}
