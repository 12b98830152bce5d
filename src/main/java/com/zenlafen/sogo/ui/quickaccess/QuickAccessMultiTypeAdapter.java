/*
 * Renders quick-access items as three kinds of rows, chosen by each item's added flag: a header
 * row when the flag is null, a row with a delete icon when it is true, and a row with an add icon
 * when it is false. The adapter keeps its own copy of the list. updateList replaces that copy
 * wholesale through a diff, and onItemMove changes it in place during drags. Icon clicks and drag
 * moves go to one optional listener. In QuickAccessActivity that listener forwards them to the
 * view model, whose new list comes back through updateList.
 */
package com.zenlafen.sogo.ui.quickaccess;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.QuickAccessItem;
import com.zenlafen.sogo.ui.quickaccess.viewholder.QuickAccessAddViewHolder;
import com.zenlafen.sogo.ui.quickaccess.viewholder.QuickAccessEditViewHolder;
import com.zenlafen.sogo.ui.quickaccess.viewholder.QuickAccessHeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class QuickAccessMultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements QuickAccessTouchHelperCallback.ItemTouchHelperAdapter {

    private static final int HEADER_TYPE = 0;
    private static final int ADD_TYPE = 1;
    private static final int EDIT_TYPE = 2;

    /**
     * The adapter owns this copy of the rows. Its indexes match adapter positions, header rows
     * included.
     */
    private final List<QuickAccessItem> items = new ArrayList<>();

    /**
     * May be null, and every use is guarded. Before setItemListener is called, a click does
     * nothing and a drag only changes the local list.
     */
    private OnItemListener itemListener;

    public void setItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The null check must come first: isAdded() returns a Boolean, and unboxing a null in the
     * second branch would throw.
     */
    @Override
    public int getItemViewType(int position) {
        final QuickAccessItem item = items.get(position);
        if (item.isAdded() == null) {
            return HEADER_TYPE;
        } else if (item.isAdded()) {
            return ADD_TYPE;
        } else {
            return EDIT_TYPE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == HEADER_TYPE) {
            final View view = inflater.inflate(R.layout.item_quick_access_header, parent, false);
            return new QuickAccessHeaderViewHolder(view);
        } else if (viewType == ADD_TYPE) {
            final View view = inflater.inflate(R.layout.item_quick_access_add, parent, false);
            return new QuickAccessAddViewHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.item_quick_access_edit, parent, false);
            return new QuickAccessEditViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuickAccessItem item = items.get(position);

        // Chooses the branch by holder class rather than view type. Each branch matches the holder
        // created for that type in onCreateViewHolder.
        if (holder instanceof QuickAccessHeaderViewHolder) {
            ((QuickAccessHeaderViewHolder) holder).tvHeader.setText(item.getHeaderTextResInt());
        } else if (holder instanceof QuickAccessAddViewHolder) {
            QuickAccessAddViewHolder addViewHolder = (QuickAccessAddViewHolder) holder;
            addViewHolder.tvTitle.setText(item.getStringInt());
            addViewHolder.imIcon.setImageResource(item.getIconListDrawableInt());
            // The lambda captures the item object, not its position. It still reports the right
            // item after drags, because drags move holders without rebinding them.
            addViewHolder.imDelete.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onToggleStatus(item);
                }
            });
        } else if (holder instanceof QuickAccessEditViewHolder) {
            QuickAccessEditViewHolder editViewHolder = (QuickAccessEditViewHolder) holder;
            editViewHolder.tvTitle.setText(item.getStringInt());
            editViewHolder.imIcon.setImageResource(item.getIconListDrawableInt());
            editViewHolder.imAdd.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onToggleStatus(item);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The diff is computed against the old contents before they are cleared; clearing first would
     * compare the new list with an empty one. The passed list's elements are copied in, so later
     * changes to that list do not reach the adapter.
     */
    public void updateList(List<QuickAccessItem> items) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new QuickAccessDiffCallback(this.items, items));
        this.items.clear();
        this.items.addAll(items);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Moves the row at fromPosition to toPosition, as the screen shows it; a drag step of one row,
     * for example from 3 to 4, is a swap. The listener then receives the same two positions.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting puts the row exactly at toPosition. For [A,B,C,D] moving 1
        // to 3, removing B gives [A,C,D], and inserting at 3 gives [A,C,D,B]. That is the same
        // result notifyItemMoved(1, 3) reports to the RecyclerView.
        this.items.add(toPosition, this.items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        if (itemListener != null) {
            itemListener.updateOrder(fromPosition, toPosition);
        }
    }

    /**
     * Boolean.TRUE.equals also rules out rows whose flag is false, and it accepts null without
     * unboxing.
     */
    @Override
    public boolean isItemDraggable(int position) {
        QuickAccessItem item = items.get(position);
        // header rows have no added state and are never draggable
        return Boolean.TRUE.equals(item.isAdded());
    }

    /**
     * Implemented by QuickAccessActivity. Toggles arrive as item objects, reorders as adapter
     * positions.
     */
    public interface OnItemListener {
        void onToggleStatus(QuickAccessItem item);

        void updateOrder(int fromPosition, int toPosition);
    }
}
