/*
 * Binds PurchaseGiftEvent items to rows that show a date period, a name and a detail URL as plain
 * text. setEventList replaces the whole list and redraws every row. Until it is first called the
 * list is null and the adapter reports no items.
 */
package com.zenlafen.sogo.ui.purchase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.PurchaseGiftEvent;

import java.util.ArrayList;
import java.util.List;

public class PurchaseGiftEventAdapter extends RecyclerView.Adapter<PurchaseGiftEventAdapter.ViewHolder> {

    private List<PurchaseGiftEvent> eventList;

    @Override
    public int getItemCount() {

        // Reports zero before setEventList has run, so onBindViewHolder is never reached while
        // eventList is still null.
        return eventList == null ? 0 : eventList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_gift_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PurchaseGiftEvent event = eventList.get(position);

        // The period string resource takes the start and end dates as its two format arguments.
        holder.textPeriod.setText(holder.itemView.getContext().getString(R.string.text_format_period, event.getStartDate(), event.getEndDate()));

        holder.textName.setText(event.getName());

        holder.textDetailURL.setText(event.getDetailURL());
    }

    public void setEventList(List<PurchaseGiftEvent> eventList) {

        // Null becomes an empty list. A non-null list is kept by reference, so later changes by
        // the caller show up only after a new notify.
        this.eventList = eventList == null ? new ArrayList<>() : eventList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textPeriod;

        TextView textName;

        TextView textDetailURL;

        ViewHolder(View itemView) {
            super(itemView);

            textPeriod = itemView.findViewById(R.id.text_period);

            textName = itemView.findViewById(R.id.tv_name);

            textDetailURL = itemView.findViewById(R.id.text_detail_url);
        }
    }

}
