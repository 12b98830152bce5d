/*
 * Draws horizontal divider drawables under RecyclerView rows and reserves matching space below
 * each item. getItemOffsets leaves a gap as tall as the caller's drawable below every item except
 * the last adapter item. onDraw paints into those gaps by visible child index, and can swap in a
 * thick line resource under the second-last visible row. The drawable is resolved once in the
 * constructor, which stops at once if the resource is missing.
 */
package com.zenlafen.sogo.ui.common.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;

import timber.log.Timber;

public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean lastDividerThickLine;
    private final Context context;

    /**
     * The drawable is resolved against the context's theme. When the lookup returns null this
     * throws, so divider is non-null afterwards, which getItemOffsets depends on.
     */
    public CustomDividerItemDecoration(Context context, @DrawableRes int divider, boolean lastDividerThickLine) {
        this.context = context;
        this.divider = ResourcesCompat.getDrawable(context.getResources(), divider, context.getTheme());
        this.lastDividerThickLine = lastDividerThickLine;
        if (this.divider == null) {
            throw new IllegalArgumentException("Drawable resource not found");
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the parent's width inside its horizontal padding, not the child's own
        // bounds.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        final int lastChildIndex = childCount - 1;
        // With 3 visible children, lastChildIndex is 2 and the thick index is 1. The loop draws
        // under children 0 and 1, child 1 gets the thick line, and the last visible child gets
        // nothing. With one visible child the loop does not run.
        final int lastDividerThickIndex = childCount - 2;

        for (int i = 0; i < lastChildIndex; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just below the child's bottom margin, at the top of the gap that
            // getItemOffsets reserved.
            int top = child.getBottom() + params.bottomMargin;
            // The thick line replaces the caller's divider only under the second-last visible row;
            // each row's height comes from the drawable drawn under it.
            Drawable line = divider;
            if (lastDividerThickLine && i == lastDividerThickIndex) {
                line = ResourcesCompat.getDrawable(context.getResources(), R.drawable.line_last_divider, context.getTheme());
            }

            if (line != null) {
                line.setBounds(left, top, right, top + line.getIntrinsicHeight());
                line.draw(c);
            } else {
                // The constructor ensures the caller's divider exists, so only the thick line
                // lookup can get here; that row is logged and left undrawn.
                Timber.e("divider is null");
            }
        }
    }

    /**
     * Keyed on adapter position, while onDraw works from the indexes of the children currently
     * attached.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The final adapter item reserves no space. All others reserve the caller's divider's
        // height.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
