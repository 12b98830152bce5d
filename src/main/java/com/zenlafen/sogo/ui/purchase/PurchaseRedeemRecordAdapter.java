/*
 * Shows redeem records in a RecyclerView, one row per record with four texts: name, type, time and
 * source. Records arrive through setRecords, which keeps the caller's list instead of copying it
 * and redraws every row.
 */
package com.zenlafen.sogo.ui.purchase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.PurchaseRedeemRecord;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRedeemRecordAdapter extends RecyclerView.Adapter<PurchaseRedeemRecordAdapter.ViewHolder> {
    /**
     * Null until setRecords is first called. getItemCount reports 0 then, so onBindViewHolder
     * never reads a null list.
     */
    private List<PurchaseRedeemRecord> records;

    public void setRecords(@Nullable List<PurchaseRedeemRecord> records) {
        // A null argument becomes an empty list, so the later size and get calls always have a
        // list to work on.
        this.records = (records == null) ? new ArrayList<>() : records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (records == null) ? 0 : records.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_purchase_redeem_record, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PurchaseRedeemRecord record = records.get(position);
        holder.textName.setText(record.getName());
        holder.textType.setText(record.getType());
        holder.textTime.setText(record.getTime());
        holder.textSource.setText(record.getSource());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when a row is inflated, then reused on every bind of that recycled row.
         */
        TextView textName, textType, textTime, textSource;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.tv_name);
            textType = itemView.findViewById(R.id.text_type);
            textTime = itemView.findViewById(R.id.text_time);
            textSource = itemView.findViewById(R.id.text_source);
        }
    }
}
