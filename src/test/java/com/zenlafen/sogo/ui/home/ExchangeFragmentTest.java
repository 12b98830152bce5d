/*
 * Checks the purchase list on the home screen's exchange tab for a logged-in member. Each test
 * starts the home activity, switches to that tab and waits for rows. It then reads the rows joined
 * into one string, so a failing assertion prints the whole list. The first test moves between two
 * invoice periods with the forward and backward buttons. The second deletes rows by swiping and
 * expects a row to stay when the server refuses.
 */
package com.zenlafen.sogo.ui.home;

import static com.zenlafen.sogo.host.AppHost.dialogText;
import static com.zenlafen.sogo.host.AppHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.purchase.PurchaseSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The purchase rows of the home tab "exchange": the current and the previous invoice period. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeFragmentTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("btn_tab_exchange");
        // Waiting for at least one row keeps the tests from reading the list before the first
        // period's purchases have loaded.
        AppHost.waitUntil(() -> !rows("list_purchase_record").isEmpty());
    }

    private static String invoices() {
        // The rows are joined with " / " so that each assertion's message shows every row at once.
        return String.join(" / ", rows("list_purchase_record"));
    }

    @Test
    public void scannedPurchasesOfThisAndThePreviousPeriod() {
        assertTrue(invoices(), invoices().contains("AB10000001") && invoices().contains("$3,500") && invoices().contains("AB10000002"));
        // Backward is off on the first period shown, and forward is off on the other one, so these
        // two periods are the whole range the buttons reach.
        assertFalse(AppHost.current().findViewById(R.id.btn_backward).isEnabled());

        AppHost.tap("btn_forward");
        // only scanned invoices: the one linked at the till is not among them
        assertEquals(invoices(), 1, rows("list_purchase_record").size());
        assertTrue(invoices(), invoices().contains("AB10000003") && invoices().contains("已兌換"));
        assertFalse(AppHost.current().findViewById(R.id.btn_forward).isEnabled());
        AppHost.tap("btn_backward");
        assertTrue(invoices(), invoices().contains("AB10000001"));
    }

    @Test
    public void deletedRowGoesOnlyWhenTheServerAgrees() {
        PurchaseSteps.swipeAndDelete("list_purchase_record", "AB10000002");
        AppHost.press("ok");
        // One row left means the server accepted the first delete and the row was removed from the
        // list.
        assertEquals(invoices(), 1, rows("list_purchase_record").size());

        // meanwhile the invoice's reward is redeemed elsewhere, so it can no longer be deleted
        PurchaseSteps.redeemedElsewhere();
        PurchaseSteps.swipeAndDelete("list_purchase_record", "AB10000001");
        AppHost.press("ok");
        assertTrue(dialogText(), dialogText().contains("已兌換贈品的發票無法刪除"));
        AppHost.press("ok");
        assertTrue(invoices(), invoices().contains("AB10000001"));
    }
}
