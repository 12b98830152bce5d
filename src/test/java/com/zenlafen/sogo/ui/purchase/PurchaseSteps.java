/*
 * Helper steps shared by the purchase tests. Each one drives AppHost and waits for the app to
 * settle or for the server to answer before returning.
 */
package com.zenlafen.sogo.ui.purchase;

import android.view.View;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.repository.AccountManager;

import java.util.ArrayList;
import java.util.List;

/** What a member does on the purchase screens, in a few words. */
public final class PurchaseSteps {

    private PurchaseSteps() {
    }

    /** Swipes the row that shows this text to the left and taps the delete button it uncovers. */
    public static void swipeAndDelete(String listId, String text) {
        AppHost.swipe(listId, text);
        View row = AppHost.row(listId, text);
        View delete = row.findViewById(R.id.btn_delete);
        // Fails here with a clear message instead of clicking a hidden button, so a failed swipe
        // is not reported later as a failed delete.
        if (!delete.isShown()) throw new AssertionError("the swipe did not uncover the delete button");
        delete.performClick();
        AppHost.settle();
    }

    /** The invoices' rewards are redeemed elsewhere (another device) meanwhile. */
    public static void redeemedElsewhere() {
        List<Object> answered = new ArrayList<>();
        // observeForever needs no lifecycle owner. The wait ends at the first answer, so the
        // server state has changed before the caller goes on.
        AccountManager.getInstance().doRedeem(null).observeForever(answered::add);
        AppHost.waitUntil(() -> !answered.isEmpty());
    }
}
