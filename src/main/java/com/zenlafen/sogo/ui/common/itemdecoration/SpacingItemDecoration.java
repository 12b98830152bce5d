/*
 * Adds vertical space around RecyclerView items through item offsets only, drawing nothing. The
 * first adapter item gets a leading margin above it, the last gets a trailing margin below it, and
 * every other item gets uniform spacing below it.
 */
package com.zenlafen.sogo.ui.common.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int firstItemMargin;
    private final int lastItemMargin;

    public SpacingItemDecoration(int spacing, int firstItemMargin, int lastItemMargin) {
        this.spacing = spacing;
        this.firstItemMargin = firstItemMargin;
        this.lastItemMargin = lastItemMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Views without an adapter position, and an adapter that is not set, leave outRect as it
        // was passed in.
        final int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        // Example with 3 items and (8, 16, 24): item 0 gets top 16, bottom 8; item 1 gets 0, 8;
        // item 2 gets 0, 24. A single item gets both margins.
        final int lastIndex = adapter.getItemCount() - 1;

        if (position == 0) {
            outRect.top = firstItemMargin;
        } else {
            outRect.top = 0;
        }

        if (position == lastIndex) {
            outRect.bottom = lastItemMargin;
        } else {
            outRect.bottom = spacing;
        }
    }
}
