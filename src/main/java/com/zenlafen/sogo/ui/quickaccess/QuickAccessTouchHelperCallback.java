/*
 * Connects ItemTouchHelper to the quick-access adapter. Only rows the adapter reports as draggable
 * can be long-pressed and dragged, only vertically, and only over rows of the same view type;
 * swiping is disabled. Accepted moves are applied through the adapter's onItemMove.
 */
package com.zenlafen.sogo.ui.quickaccess;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class QuickAccessTouchHelperCallback extends ItemTouchHelper.Callback {

    private final QuickAccessMultiTypeAdapter mAdapter;

    public QuickAccessTouchHelperCallback(QuickAccessMultiTypeAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows that are not draggable return no flags at all, so header rows and rows whose added
        // flag is false cannot be picked up.
        if (mAdapter.isItemDraggable(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0);
        } else {
            return makeMovementFlags(0, 0);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Refusing targets of another view type keeps a dragged row from being dropped onto a
        // header or an add-icon row, so it stays within its own group.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Never called: the swipe flags are zero and isItemViewSwipeEnabled returns false.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    public interface ItemTouchHelperAdapter {
        boolean isItemDraggable(int position);

        void onItemMove(int fromPosition, int toPosition);

    }
}
