/*
 * Checks that the redeem record screen, reached from the exchanged label of a redeemed purchase in
 * the previous period, lists what that invoice was redeemed for. Also checks that the screen opens
 * directly from an "extra.purchase" JSON whose invNo is null.
 */
package com.zenlafen.sogo.ui.purchase;

import static com.zenlafen.sogo.host.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRedeemRecordActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    @Test
    public void redeemedPurchaseShowsWhatItWasRedeemedFor() {
        AppHost.start(PurchaseRecordActivity.class, new Intent());
        AppHost.tap("btn_forward");
        // The redeemed invoice sits in the older period, so the list goes back once before its
        // exchanged label is tapped.
        AppHost.tapInRow("list_purchase_record", "AB10000003", R.id.label_is_exchanged);
        assertEquals(PurchaseRedeemRecordActivity.class, AppHost.current().getClass());
        String record = String.join(" / ", AppHost.rows("list_purchase_redeem_record"));
        assertTrue(screen(), screen().contains("綠葉咖啡") && screen().contains("AB10000003"));
        assertTrue(record, record.contains("春季滿額禮") && record.contains("滿千送百券") && record.contains("AB10000003"));
    }

    @Test
    public void aPurchaseWithoutInvoiceNumberStillOpens() {
        // A null invNo must not stop the screen from showing the counter name.
        AppHost.start(PurchaseRedeemRecordActivity.class, new Intent().putExtra("extra.purchase", "{\"counterName\":\"綠葉咖啡\",\"invNo\":null}"));
        assertTrue(screen(), screen().contains("綠葉咖啡"));
    }
}
