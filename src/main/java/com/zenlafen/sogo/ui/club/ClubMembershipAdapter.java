/*
 * Binds a list of BenefitsItem rows to a RecyclerView. Each item's member type code is resolved
 * through MembershipTypeEnum to a logo and a title. The enabled flag then picks between an active
 * row, with its icon shown and the title colour, and a greyed row with how-to-join text. Clicks go
 * to a single OnClickListener set by the owner, and setClubMemberships() replaces the list and
 * redraws every row.
 */
package com.zenlafen.sogo.ui.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.MembershipTypeEnum;
import com.zenlafen.sogo.model.BenefitsItem;

import java.util.ArrayList;
import java.util.List;

public class ClubMembershipAdapter extends RecyclerView.Adapter<ClubMembershipAdapter.ViewHolder> {
    /**
     * Null until setClubMemberships() runs; getItemCount() treats null as empty, so no row binds
     * before then.
     */
    private List<BenefitsItem> clubMemberships;

    public interface OnClickListener {
        /**
         * Receives the item bound to the tapped row.
         */
        void OnClick(BenefitsItem item);
    }

    /**
     * Must be set before any row is tapped, since the row click lambda calls it without a null
     * check.
     */
    private OnClickListener listener;

    /**
     * Looks up the four child views once per inflated row so that binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imLogo;
        TextView tvTitle;
        TextView tvHowToJoin;
        ImageView imIcon;

        public ViewHolder(View view) {
            super(view);
            imLogo = view.findViewById(R.id.im_logo);
            tvTitle = view.findViewById(R.id.tv_title);
            tvHowToJoin = view.findViewById(R.id.tv_how_to_join);
            imIcon = view.findViewById(R.id.im_icon);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_club_membership_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BenefitsItem item = clubMemberships.get(position);
        @Nullable MembershipTypeEnum memberType = MembershipTypeEnum.fromCode(item.getMemberType());
        // For an unknown member type code, the row shows the how-to-join text, hides the icon,
        // clears the logo and title and the click listener, so a recycled row cannot show or fire
        // for an earlier item.
        if (memberType == null) {
            holder.imLogo.setImageDrawable(null);
            holder.tvTitle.setText(null);
            holder.tvHowToJoin.setVisibility(View.VISIBLE);
            holder.imIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }

        // Unboxed in the conditions below, so an item reaching this point needs a non-null enabled
        // flag.
        Boolean isEnable = item.getEnabled();
        // The two views toggle in opposite ways: an enabled row shows the icon and hides the
        // how-to-join text, a disabled row does the reverse.
        holder.tvHowToJoin.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        holder.imIcon.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        holder.imLogo.setImageResource(memberType.getDrawableInt());
        holder.tvTitle.setText(memberType.getStringInt());
        // Both branches set a colour, so a recycled row never keeps the colour of its previous
        // state.
        if (isEnable) {
            holder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.textTitle));
        } else {
            holder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.textHint));
        }
        // The click passes the item captured at bind time for this position.
        holder.itemView.setOnClickListener(v -> listener.OnClick(item));
    }

    @Override
    public int getItemCount() {
        return clubMemberships == null ? 0 : clubMemberships.size();
    }

    public void setClubMemberships(List<BenefitsItem> clubMemberships) {
        // A null argument becomes an empty list, e.g. setClubMemberships(null) shows zero rows.
        this.clubMemberships = clubMemberships == null ? new ArrayList<>() : clubMemberships;
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
}
