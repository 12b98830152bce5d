package com.zenlafen.sogo.ui.purchase;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;

/** What a member does on the purchase screens, in a few words. */
public final class PurchaseSteps {

    private PurchaseSteps() {
    }

    /** Swipes the row that shows this text to the left and taps the delete button it uncovers. */
    public static void swipeAndDelete(String listId, String text) {
        View row = AppHost.row(listId, text);
        View card = row.findViewById(R.id.card_foreground);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_UP, 60}}) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], e[1], 40, 0));
        }
        AppHost.settle();
        View delete = row.findViewById(R.id.btn_delete);
        if (!delete.isShown()) throw new AssertionError("the swipe did not uncover the delete button");
        delete.performClick();
        AppHost.settle();
    }
}
