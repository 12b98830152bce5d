package com.zenlafen.sogo.ui.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.GiftRedeemRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a gift's redeem records: event name, coupon, time, source and count.
 */
public class GiftRedeemRecordAdapter extends RecyclerView.Adapter<GiftRedeemRecordAdapter.ViewHolder> {
    private final List<GiftRedeemRecord> records = new ArrayList<>();

    /**
     * Copies the records in; null clears the list.
     */
    public void setGiftRedeemRecord(@Nullable List<GiftRedeemRecord> newRecords) {
        records.clear();
        if (newRecords != null) {
            records.addAll(newRecords);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_redeem_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GiftRedeemRecord record = records.get(position);
        holder.textName.setText(record.getName());
        holder.textType.setText(record.getType());
        holder.textTime.setText(record.getTime());
        holder.textSource.setText(record.getSource());
        holder.textCount.setText(holder.itemView.getContext().getString(R.string.text_gift_consume_count, record.getCount()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textName, textType, textTime, textSource, textCount;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.tv_name);
            textType = itemView.findViewById(R.id.text_type);
            textTime = itemView.findViewById(R.id.text_time);
            textSource = itemView.findViewById(R.id.text_source);
            textCount = itemView.findViewById(R.id.text_count);
        }
    }
}
