/*
 * Checks that the purchase gift event list, opened with an empty intent for a logged-in member,
 * shows only the events that are on now, each joined with its page link.
 */
package com.zenlafen.sogo.ui.purchase;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseGiftEventActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    @Test
    public void giftEventsOfTheBranchAreListed() {
        AppHost.start(PurchaseGiftEventActivity.class, new Intent());
        // Rows are joined with " / " so that one contains check covers every row, and a failure
        // prints the whole list.
        String events = String.join(" / ", AppHost.rows("list_purchase_gift_event"));
        // the events of the selected branch that are on now, each with its page
        assertTrue(events, events.contains("單筆滿3000送200") && events.contains("美食滿千送百 | https://app.store.example/web/event/E002")
                && !events.contains("已結束的活動"));
    }
}
