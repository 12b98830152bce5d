/*
 * Binds gift cards for the gift list: each row shows period, name, type, branch, denomination,
 * count and amount, and has buttons for redeem history, transfer, a note page and use description.
 * The consume button goes to the listener supplied by the owner instead of being handled here.
 * setGiftList replaces the whole list, and the tab name from setTypeName is written on every card
 * at bind time.
 */
package com.zenlafen.sogo.ui.gift;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.GiftInfo;
import com.zenlafen.sogo.ui.common.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.ViewHolder> {

    /**
     * Copy owned by the adapter; setGiftList refills it, so later changes to the caller's list are
     * not shown until the next call.
     */
    private final List<GiftInfo> giftList = new ArrayList<>();
    private final OnBtnClickListener onBtnConsumeClickListener;
    private Activity activity;
    /**
     * Null until setTypeName is called; cards bound before then show empty text.
     */
    private String typeName;

    public GiftListAdapter(Activity activity, OnBtnClickListener onBtnConsumeClickListener) {
        this.activity = activity;
        this.onBtnConsumeClickListener = onBtnConsumeClickListener;
    }

    @Override
    public int getItemCount() {
        return giftList.size();
    }
    /**
     * Does not notify; the name appears as rows are next bound.
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
    @Override
    public GiftListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_info, parent, false));
    }

    @Override
    public void onBindViewHolder(GiftListAdapter.ViewHolder holder, int position) {
        GiftInfo giftInfo = giftList.get(position);
        holder.textPeriod.setText(holder.itemView.getContext().getString(R.string.text_format_period, giftInfo.getStartDate(), giftInfo.getEndDate()));
        holder.textName.setText(giftInfo.getName());
        holder.textType.setText(giftInfo.getType());
        holder.textUsableBranch.setText(giftInfo.getUsableBranch());
        // Numbers go through String.valueOf so setText receives text.
        holder.textDenomination.setText(String.valueOf(giftInfo.getDenomination()));
        holder.textCount.setText(String.valueOf(giftInfo.getCount()));
        holder.textAmount.setText(holder.itemView.getContext().getString(R.string.text_format_discountable_amount, giftInfo.getAmount()));
        holder.labelExpiring.setVisibility(giftInfo.isExpiring() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not the
        // gift can be transferred.
        holder.btnTransfer.setVisibility(giftInfo.isTransfer() ? View.VISIBLE : View.INVISIBLE);

        // Listeners are attached again on every bind so a recycled holder acts on the gift it now
        // shows.
        holder.btnSeeRedeemRecord.setOnClickListener(view -> {
            GiftRedeemRecordActivity.launch(activity, giftInfo);
        });
        holder.btnTransfer.setOnClickListener(view -> {
            GiftTransferMethodSelectActivity.launch(activity, giftInfo);
        });

        // A null or empty coupon URL makes the tap do nothing.
        holder.btnSeeNote.setOnClickListener(view -> {
            if (giftInfo.getCouponUrl() == null || giftInfo.getCouponUrl().isEmpty()) {
                return;
            }
            WebViewActivity.launch(activity, giftInfo.getCouponUrl());
        });
        holder.btnSeeUseDesc.setOnClickListener(view -> {
            GiftSeeUseDescActivity.launch(activity, giftInfo);
        });
        // The position is read at click time and can be RecyclerView.NO_POSITION if the row was
        // removed in the meantime.
        holder.btnConsume.setOnClickListener(view -> onBtnConsumeClickListener.onBtnClick(view, giftInfo, holder.getBindingAdapterPosition()));
        holder.textCoupon.setText(typeName);

    }

    /**
     * Clears first, so a null or empty argument leaves an empty list; notifyDataSetChanged then
     * redraws every row.
     */
    public void setGiftList(List<GiftInfo> newGiftList) {
        giftList.clear();
        if(newGiftList != null && !newGiftList.isEmpty()) {
            giftList.addAll(newGiftList);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textPeriod;
        private final TextView textName;
        private final TextView textType;
        private final TextView textUsableBranch;
        private final TextView textDenomination;
        private final TextView textCount;
        private final TextView textAmount;
        private final TextView textCoupon;
        private final TextView labelExpiring;
        private final TextView btnSeeRedeemRecord;
        private final Button btnTransfer;
        private final TextView btnSeeNote;
        private final TextView btnSeeUseDesc;
        private final Button btnConsume;

        ViewHolder(View itemView) {
            super(itemView);
            textPeriod = itemView.findViewById(R.id.text_period);
            textName = itemView.findViewById(R.id.tv_name);
            textType = itemView.findViewById(R.id.text_type);
            textUsableBranch = itemView.findViewById(R.id.text_usable_branch);
            textDenomination = itemView.findViewById(R.id.text_denomination);
            textCount = itemView.findViewById(R.id.text_count);
            textAmount = itemView.findViewById(R.id.text_amount);
            textCoupon = itemView.findViewById(R.id.textCoupon);
            labelExpiring = itemView.findViewById(R.id.label_expiring);
            btnSeeRedeemRecord = itemView.findViewById(R.id.btn_see_redeem_record);
            btnTransfer = itemView.findViewById(R.id.btn_transfer);
            btnSeeNote = itemView.findViewById(R.id.btn_see_note);
            btnSeeUseDesc = itemView.findViewById(R.id.btn_see_use_desc);
            btnConsume = itemView.findViewById(R.id.btn_consume);
        }

    }

    /**
     * Receives the tapped view, its gift and its position at tap time.
     */
    public interface OnBtnClickListener {
        void onBtnClick(View view, GiftInfo giftInfo, int adapterPosition);
    }
}
