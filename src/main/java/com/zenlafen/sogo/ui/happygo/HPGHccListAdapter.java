package com.zenlafen.sogo.ui.happygo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.api.response.HccEvent;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the HappyGo point events of one branch. Tapping a row or its exchange button hands the
 * event to the listener; the gift info and notes links open their pages and are hidden when blank.
 */
public class HPGHccListAdapter extends RecyclerView.Adapter<HPGHccListAdapter.ViewHolder> {

    public interface OnHccEventClickListener {
        void onEventClick(HccEvent event);
    }

    private final List<HccEvent> eventList = new ArrayList<>();
    private OnHccEventClickListener listener;

    public void setListener(OnHccEventClickListener listener) {
        this.listener = listener;
    }

    public void setEventList(List<HccEvent> list) {
        // Null clears the rows; a list is copied, so later changes by the caller do not show.
        eventList.clear();
        if (list != null) {
            eventList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hpg_hcc_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HccEvent event = eventList.get(position);
        Context context = holder.itemView.getContext();

        holder.txtEventName.setText(event.getEventName());
        holder.txtEventPeriod.setText(context.getString(R.string.text_format_period, event.getStartDate(), event.getEndDate()));
        holder.txtUsingBranch.setText(context.getString(R.string.label_usable_branch, event.getUsingBranchNames()));

        holder.txtEventMemo.setText(event.getEventMemo());
        holder.txtEventMemo.setVisibility(StringUtils.isBlank(event.getEventMemo()) ? View.GONE : View.VISIBLE);

        setLink(holder.txtGiftInfo, event.getGiftInforUrl());
        setLink(holder.txtGiftAttention, event.getGiftAttentionUrl());

        View.OnClickListener onClick = v -> {
            if (listener != null) listener.onEventClick(event);
        };
        holder.btnExchange.setOnClickListener(onClick);
        holder.itemView.setOnClickListener(onClick);
    }

    private void setLink(TextView link, String url) {
        if (StringUtils.isBlank(url)) {
            link.setVisibility(View.GONE);
            link.setOnClickListener(null);
        } else {
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(v -> WebViewActivity.launch(v.getContext(), url));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtEventName;
        final TextView txtEventPeriod;
        final TextView txtUsingBranch;
        final TextView txtEventMemo;
        final TextView txtGiftInfo;
        final TextView txtGiftAttention;
        final Button btnExchange;

        ViewHolder(View itemView) {
            super(itemView);
            txtEventName = itemView.findViewById(R.id.txt_event_name);
            txtEventPeriod = itemView.findViewById(R.id.txt_event_period);
            txtUsingBranch = itemView.findViewById(R.id.txt_using_branch);
            txtEventMemo = itemView.findViewById(R.id.txt_event_memo);
            txtGiftInfo = itemView.findViewById(R.id.txt_gift_info);
            txtGiftAttention = itemView.findViewById(R.id.txt_gift_attention);
            btnExchange = itemView.findViewById(R.id.btn_exchange);
        }
    }
}
