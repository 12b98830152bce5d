/*
 * Robolectric tests of the counts on the exchange screen, opened from the list with the card
 * number, event name and entry source as extras. The plus buttons and typed counts are held within
 * the card's 1200 points and the event's limit per exchange, and confirm turns on once something
 * is chosen.
 */
package com.zenlafen.sogo.ui.happygo;

import static com.zenlafen.sogo.host.AppHost.dialogText;
import static com.zenlafen.sogo.host.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The counts a member may choose for a points exchange, and what the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class HPGExchangeActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
        // The extras name the card, the event and the entry the list was reached from; the tap
        // then opens the exchange screen.
        AppHost.start(HPGHccListActivity.class, new Intent().putExtra("HPG_CARD_NO", "9800123456789012")
                .putExtra("EVENT_NAME", "NORMAL_DEDUCT_POINT").putExtra("INTENT_SOURCE_ENTRY", "SOURCE_ENTRY_HOME"));
        AppHost.tap("btn_exchange");
        assertEquals(HPGExchangeActivity.class, AppHost.current().getClass());
    }

    private static View plus(String item) {
        // Returns the plus button of the row found by item name, so a test can both click it and
        // check whether it is enabled.
        return AppHost.row("recycler_view", item).findViewById(R.id.btn_plus);
    }

    private static void typeCount(String item, String count) {
        // Tapping the count opens a dialog; its first EditText takes the number and the positive
        // button applies it.
        AppHost.tapInRow("recycler_view", item, R.id.txt_count);
        AppHost.firstEdit(AppHost.dialog().getWindow().getDecorView()).setText(count);
        ((AlertDialog) AppHost.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    @Test
    public void countsStopWhereThePointsRunOut() {
        // Nothing is chosen yet, so confirm is off.
        assertFalse(AppHost.current().findViewById(R.id.btn_confirm).isEnabled());
        plus("300元購物金").performClick();
        plus("100元購物金").performClick();
        AppHost.settle();
        // 1200 points: 800 + 300 spent, 100 left, not enough for another item
        assertFalse(plus("100元購物金").isEnabled());
        assertFalse(plus("300元購物金").isEnabled());
        assertTrue(AppHost.current().findViewById(R.id.btn_confirm).isEnabled());

        // one 800-point item less: 900 points free again for the other row
        AppHost.row("recycler_view", "300元購物金").findViewById(R.id.btn_minus).performClick();
        AppHost.settle();
        assertTrue(plus("100元購物金").isEnabled());
    }

    @Test
    public void aTypedCountKeepsToThePointsLeftAndCanBeLowered() {
        for (int i = 0; i < 4; i++) plus("100元購物金").performClick();
        // all 1200 points spent; a smaller count is still taken
        typeCount("100元購物金", "2");
        assertTrue(screen(), screen().contains("100元購物金 | 2"));
        // a number past int: the most the points cover is taken
        typeCount("100元購物金", "99999999999");
        // 99999999999 does not fit an int, yet the count becomes 4, the most 1200 points cover at
        // 300 each.
        assertTrue(screen(), screen().contains("100元購物金 | 4"));
    }

    @Test
    public void aTypedCountIsCappedAtWhatTheEventLimitAndThePointsAllow() {
        AppHost.tapInRow("recycler_view", "100元購物金", R.id.txt_count);
        EditText count = AppHost.firstEdit(AppHost.dialog().getWindow().getDecorView());
        count.setText("9");
        ((AlertDialog) AppHost.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // at most 5 items per exchange, and 1200 points on the card cover 4 of 300
        assertTrue(screen(), screen().contains("100元購物金 | 4"));
        // The four items spend all 1200 points, so the list shows 0 once back.
        AppHost.tap("btn_confirm");
        AppHost.press("ok");
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_redemption_successful_title)));
        AppHost.press("cancel");
        assertEquals(HPGHccListActivity.class, AppHost.current().getClass());
        assertTrue(screen(), screen().contains("目前點數 | 0"));
    }
}
