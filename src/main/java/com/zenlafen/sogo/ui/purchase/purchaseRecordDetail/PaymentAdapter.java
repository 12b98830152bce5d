/*
 * Shows payment rows in a RecyclerView. setItemList swaps the list of PurchaseRecordItem and
 * redraws everything, and each row binds the item's title and content into one layout with a
 * single view type.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per payment method: pay kind on the start side, the amount (already formatted by the
 * caller) on the end side.
 */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {

    private List<PurchaseRecordItem> itemList = new ArrayList<>();

    public void setItemList(List<PurchaseRecordItem> itemList) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see null. A
        // non-null list is stored as given.
        this.itemList = itemList == null ? new ArrayList<>() : itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_record_payment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PurchaseRecordItem item = itemList.get(position);
        // No formatting happens here: the text is shown exactly as the item holds it, and null
        // shows as empty text.
        holder.tvTitle.setText(item.getTitle());
        holder.tvContent.setText(item.getContent());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
        }
    }
}
