/*
 * Binds voucher transaction records to list rows. setRecordList copies the given records into an
 * adapter-owned list and refreshes the whole view. getItemCount and onBindViewHolder read only
 * from that list. Each row shows time, branch, type and the two voucher amounts, with the amounts
 * formatted through string resources.
 */
package com.zenlafen.sogo.ui.voucher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.VoucherTransactionRecord;

import java.util.ArrayList;
import java.util.List;

public class VoucherTransactionRecordAdapter extends RecyclerView.Adapter<VoucherTransactionRecordAdapter.ViewHolder> {

    /**
     * Final and owned by the adapter. Callers' lists are copied in, so later changes to them don't
     * reach the displayed rows until setRecordList is called again.
     */
    private final List<VoucherTransactionRecord> recordList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voucher_transaction_record, parent, false) );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VoucherTransactionRecord record = recordList.get(position);

        holder.textTime.setText( record.getTime() );
        holder.textBranch.setText( record.getBranch() );
        holder.textType.setText( record.getTypeDesc() );
        // Each amount is passed as a format argument to its own string resource, which supplies
        // the label text around the number.
        holder.textInvoicedVoucherAmount.setText( holder.itemView.getContext().getString(R.string.text_voucher_transaction_record_item_invoiced_voucher_amount, record.getInvoicedVoucherAmount()) );
        holder.textNonInvoicedVoucherAmount.setText( holder.itemView.getContext().getString(R.string.text_voucher_transaction_record_item_non_invoiced_voucher_amount, record.getNonInvoicedVoucherAmount()) );
    }

    /**
     * Null or empty input leaves the list empty. notifyDataSetChanged redraws every row because no
     * item-level diff is computed.
     */
    public void setRecordList(List<VoucherTransactionRecord> recordList) {
        this.recordList.clear();
        if (recordList != null && !recordList.isEmpty()) {
            this.recordList.addAll(recordList);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's text views once per inflated row, so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textTime;
        private final TextView textBranch;
        private final TextView textType;
        private final TextView textInvoicedVoucherAmount;
        private final TextView textNonInvoicedVoucherAmount;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            textTime = itemView.findViewById(R.id.text_time);
            textBranch = itemView.findViewById(R.id.text_branch);
            textType = itemView.findViewById(R.id.text_type);
            textInvoicedVoucherAmount = itemView.findViewById(R.id.text_invoiced_voucher_amount);
            textNonInvoicedVoucherAmount = itemView.findViewById(R.id.text_non_invoiced_voucher_amount);
        }

    }

}
