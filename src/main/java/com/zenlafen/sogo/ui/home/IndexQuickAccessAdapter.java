/*
 * RecyclerView adapter that shows quick-access tiles, each built from a QuickAccessEnum that
 * supplies the background, icon and title resources. setList replaces the whole list and redraws
 * every row. A listener given through setOnClickListener is attached to each row as it is bound
 * and receives the tile's enum value on click.
 */
package com.zenlafen.sogo.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.QuickAccessEnum;

import java.util.ArrayList;
import java.util.List;

public class IndexQuickAccessAdapter extends RecyclerView.Adapter<IndexQuickAccessAdapter.ViewHolder> {
    /**
     * The adapter's own list: setList copies the caller's items into it, so later changes to the
     * caller's list show only after another setList.
     */
    private final List<QuickAccessEnum> quickAccessList = new ArrayList<>();
    private IndexQuickAccessClickListener onIndexQuickAccessClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_index_quick_access,
                        parent,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuickAccessEnum quickAccess = quickAccessList.get(position);
        holder.imBg.setImageResource(quickAccess.getBgDrawableInt());
        holder.imIcon.setImageResource(quickAccess.getIconDrawableInt());
        holder.tvTitle.setText(quickAccess.getStringInt());

        // The listener is read while binding, so it must be set before rows are bound for those
        // rows to get it.
        if (onIndexQuickAccessClickListener != null) {
            holder.itemView.setOnClickListener(view -> onIndexQuickAccessClickListener.onQuickAccessClick(quickAccess));
        }
    }

    @Override
    public int getItemCount() {
        return quickAccessList.size();
    }

    public void setList(List<QuickAccessEnum> quickAccessEnums) {
        quickAccessList.clear();
        // A null argument throws NullPointerException from addAll after the old items have already
        // been cleared.
        quickAccessList.addAll(quickAccessEnums);
        // Full refresh: every visible row is rebound, with no per-item change animations.
        notifyDataSetChanged();
    }

    public void setOnClickListener(IndexQuickAccessClickListener indexQuickAccessClickListener) {
        onIndexQuickAccessClickListener = indexQuickAccessClickListener;
    }

    public interface IndexQuickAccessClickListener {
        void onQuickAccessClick(QuickAccessEnum quickAccess);
    }

    /**
     * Holds the three child views, which are looked up once per inflated row and reused when the
     * row is recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imBg;
        private final ImageView imIcon;
        private final TextView tvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imBg = itemView.findViewById(R.id.im_bg);
            imIcon = itemView.findViewById(R.id.im_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
