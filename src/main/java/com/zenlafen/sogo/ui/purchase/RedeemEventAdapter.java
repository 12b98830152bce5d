/*
 * Lists redeem events as cards showing period, name, type, usable branch, denomination, count and
 * amount, and reports redeem taps to the listener given at construction. Data comes in through
 * setEventList, which copies the entries into the adapter's own list and redraws every row. Each
 * row either shows a redeem button wired to the listener, or hides it and shows an unavailable
 * label when the event cannot be redeemed.
 */
package com.zenlafen.sogo.ui.purchase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.RedeemEvent;

import java.util.ArrayList;
import java.util.List;

public class RedeemEventAdapter extends RecyclerView.Adapter<RedeemEventAdapter.ViewHolder> {
    /**
     * Owned by the adapter. setEventList replaces its contents, so later changes to the caller's
     * list do not show here until setEventList runs again.
     */
    private final List<RedeemEvent> eventList = new ArrayList<>();
    private final OnBtnRedeemClickListener listener;

    public interface OnBtnRedeemClickListener {
        /**
         * Receives the event's name and key plus the adapter position of the tapped row. The
         * activity uses that position to look up more fields.
         */
        void onBtnRedeemClick(String couponName, String eventKey, int position);
    }

    public RedeemEventAdapter(OnBtnRedeemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redeem_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        RedeemEvent event = eventList.get(position);

        holder.textPeriod.setText(event.getPeriod());
        holder.textName.setText(event.getName());
        holder.textType.setText(event.getType());
        holder.textUsableBranch.setText(context.getString(R.string.label_usable_branch, event.getUsableBranch()));

        // Denomination, count and amount go into format string resources. The wording around each
        // value comes from the resources, not from this code.
        holder.textDenomination.setText(context.getString(R.string.label_denomination_format, event.getDenomination()));
        holder.textCount.setText(context.getString(R.string.label_denomination_count_format, event.getCount()));
        holder.textAmount.setText(holder.itemView.getContext().getString(R.string.text_format_discountable_amount, event.getAmount()));

        // Both views are set in each branch because rows are recycled. Without this, a row could
        // keep the label or button visibility of an event bound to it earlier. A listener is only
        // attached when the button is shown, and a hidden button cannot be tapped.
        if (event.isRedeemable()) {
            holder.labelRedeemUnavailable.setVisibility(View.GONE);
            holder.btnRedeem.setVisibility(View.VISIBLE);
            holder.btnRedeem.setOnClickListener(v -> listener.onBtnRedeemClick(event.getName(), event.getKey(), position));
        } else {
            holder.labelRedeemUnavailable.setVisibility(View.VISIBLE);
            holder.btnRedeem.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textPeriod, textName, textType;
        private final TextView textUsableBranch, labelRedeemUnavailable;
        private final TextView textAmount, textDenomination, textCount;
        private final Button btnRedeem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textPeriod = itemView.findViewById(R.id.text_period);
            textName = itemView.findViewById(R.id.tv_name);
            textType = itemView.findViewById(R.id.text_type);
            textUsableBranch = itemView.findViewById(R.id.text_usable_branch);
            labelRedeemUnavailable = itemView.findViewById(R.id.label_redeem_unavailable);
            textAmount = itemView.findViewById(R.id.text_amount);
            textDenomination = itemView.findViewById(R.id.text_denomination);
            textCount = itemView.findViewById(R.id.text_count);
            btnRedeem = itemView.findViewById(R.id.btn_redeem);
        }
    }

    public void setEventList(List<RedeemEvent> list) {
        eventList.clear();
        // A null or empty argument leaves the list empty, and getItemCount then reports 0.
        if (list != null && !list.isEmpty()) {
            eventList.addAll(list);
        }
        notifyDataSetChanged();
    }
}
