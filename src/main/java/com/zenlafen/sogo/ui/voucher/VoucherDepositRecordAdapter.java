/*
 * Shows deposit records as rows of time, source, type label and amount. setRecordList copies a
 * given list into the adapter's own list and redraws every row. Each bind picks the type label
 * from the record's type and the amount format from its voucher type.
 */
package com.zenlafen.sogo.ui.voucher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.VoucherDepositRecord;

import java.util.ArrayList;
import java.util.List;

public class VoucherDepositRecordAdapter extends RecyclerView.Adapter<VoucherDepositRecordAdapter.ViewHolder> {

    /**
     * Owned by the adapter and never null; callers' lists are copied in, not kept.
     */
    private final List<VoucherDepositRecord> recordList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    @NonNull
    @Override
    public VoucherDepositRecordAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_voucher_deposit_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final VoucherDepositRecord record = recordList.get(position);
        holder.textTime.setText(record.getTime());
        // Only the charge and transfer types set the source and type views; any other type sets
        // neither.
        switch (record.getType()) {
            case VoucherDepositRecord.TYPE_CHARGE:
                holder.textSource.setText(record.getPresenter());
                holder.textType.setText(R.string.text_voucher_deposit_record_item_type_charge);
                break;
            case VoucherDepositRecord.TYPE_TRANSFER:
                holder.textSource.setText(record.getPresenter());
                holder.textType.setText(R.string.text_voucher_deposit_record_item_type_transfer);
                break;
        }

        // The amount is formatted with a different string for each voucher type; any other value
        // leaves the amount view unset.
        switch (record.getVoucherType()) {
            case NON_INVOICED:
                holder.textAmount.setText(holder.itemView.getContext()
                        .getString(R.string.text_voucher_deposit_record_item_amount_non_invoiced_voucher,
                                record.getAmount()));
                break;
            case INVOICED:
                holder.textAmount.setText(holder.itemView.getContext()
                        .getString(R.string.text_voucher_deposit_record_item_amount_invoiced_voucher,
                                record.getAmount()));
                break;
        }
    }

    /**
     * A null or empty argument leaves the list empty rather than failing. Every call ends with a
     * full redraw of all rows.
     */
    public void setRecordList(List<VoucherDepositRecord> recordList) {
        this.recordList.clear();
        if (recordList != null && !recordList.isEmpty()) {
            this.recordList.addAll(recordList);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the four text views once per row view, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textTime;
        private final TextView textSource;
        private final TextView textType;
        private final TextView textAmount;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textTime = itemView.findViewById(R.id.text_time);
            textSource = itemView.findViewById(R.id.text_source);
            textType = itemView.findViewById(R.id.text_type);
            textAmount = itemView.findViewById(R.id.text_amount);
        }
    }
}
