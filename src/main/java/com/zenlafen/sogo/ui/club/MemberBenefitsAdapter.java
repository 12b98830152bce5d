/*
 * Binds club promote items into a RecyclerView, one text row per item, and forwards row taps to
 * the listener set by the host screen. Fixed types take their label from string resources, while
 * OTHER_SERVICE rows show the item's own subject; setData swaps the whole list and redraws.
 */
package com.zenlafen.sogo.ui.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.ClubPromoteItem;

import java.util.ArrayList;
import java.util.List;

public class MemberBenefitsAdapter extends RecyclerView.Adapter<MemberBenefitsAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is zero until setData runs; setData stores the list it
     * receives, not a copy.
     */
    private List<ClubPromoteItem> clubPromoteItems = new ArrayList<>();

    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MemberBenefitsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberBenefitsAdapter.ViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.item_member_benefits, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MemberBenefitsAdapter.ViewHolder holder, int position) {
        ClubPromoteItem clubPromoteItem = clubPromoteItems.get(position);
        // A type outside the four cases keeps this empty label.
        String userTypeName = "";
        switch (clubPromoteItem.getType()) {
            case MEMBERSHIP_SERVICE:  // 會籍服務
                userTypeName = holder.itemView.getContext().getString(R.string.item_memberbenefits_membership_service);
                break;
            case SHOPPING_COIN:  // 搭乘點
                userTypeName = holder.itemView.getContext().getString(R.string.item_memberbenefits_shopping_coin);
                break;
            case SOGO_CASH:  // SOGO  Cash
                userTypeName = holder.itemView.getContext().getString(R.string.item_memberbenefits_sogo_cash);
                break;
            case OTHER_SERVICE:  // 其他服務
                userTypeName = clubPromoteItem.getSubject();
                break;
        }
        holder.tvMember.setText(userTypeName);
        // Each row's handler captures its own item, and listener must be set before any tap
        // because it is called without a check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick(clubPromoteItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return clubPromoteItems.size();
    }

    public void setData(List<ClubPromoteItem> data) {
        // Null becomes an empty list, which clears the rows; notifyDataSetChanged then redraws
        // every row.
        clubPromoteItems = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void OnClick(ClubPromoteItem item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMember;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMember = itemView.findViewById(R.id.tv_member);
        }
    }
}
