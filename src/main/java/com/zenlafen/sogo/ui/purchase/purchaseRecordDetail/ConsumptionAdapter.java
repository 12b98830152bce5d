/*
 * Binds a list of consumption rows to a RecyclerView that uses one shared row layout. The item's
 * type doubles as the view type, so header rows get bold grey text once, when their holder is
 * created, while product rows keep the layout's style. setItemList swaps the whole list and
 * redraws every row.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail;

import android.graphics.Color;
import android.graphics.Typeface;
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
 * Consumption table of the detail screen: name, amount and count per row. Type 0 is the header
 * row (bold, grey), type 1 a product row; the view type is the item's type.
 */
public class ConsumptionAdapter extends RecyclerView.Adapter<ConsumptionAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;

    /**
     * Starts empty so getItemCount works before any list is set.
     */
    private List<PurchaseRecordConsumptionItem> itemList = new ArrayList<>();

    public void setItemList(List<PurchaseRecordConsumptionItem> itemList) {
        // A null list becomes empty. Any other list is stored as given, not copied, so it should
        // not be changed afterwards without calling this again.
        this.itemList = itemList == null ? new ArrayList<>() : itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw item type, so RecyclerView reuses a header holder only for another
        // header row. Any type other than 0 gets the plain style.
        return itemList.get(position).getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_record_consumption, parent, false));
        // Styling at creation rather than in onBindViewHolder is enough, because a holder never
        // moves between view types.
        if (viewType == TYPE_HEADER) {
            for (TextView textView : new TextView[]{holder.tvName, holder.tvAmount, holder.tvCount}) {
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(Color.GRAY);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PurchaseRecordConsumptionItem item = itemList.get(position);
        holder.tvName.setText(item.getTitle());
        holder.tvAmount.setText(item.getContent());
        holder.tvCount.setText(item.getCount());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvAmount;
        final TextView tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvConsumptionName);
            tvAmount = itemView.findViewById(R.id.tvConsumptionAmount);
            tvCount = itemView.findViewById(R.id.tvConsumptionCount);
        }
    }
}
