/*
 * Opens the purchase detail screen directly, with a record passed as JSON in the "data" extra.
 * Checks that the counter, the category total, the payment line and the hpgNo value all appear,
 * with amounts written as NT$, the raw number and 元.
 */
package com.zenlafen.sogo.ui.purchase;

import static com.zenlafen.sogo.host.AppHost.screen;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older version of the purchase detail screen, which nothing opens: it still shows a record. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordDetailActivityTest {

    @Before
    public void reset() {
        // Only the test backend is reset and no member logs in, because the record comes entirely
        // from the intent.
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    @Test
    public void oldDetailScreenShowsTheRecord() {
        String json = "{\"counterName\":\"晴空服飾\",\"invNo\":\"AB10000001\",\"invAmt\":3500,\"taxableAmt\":3500,\"detail\":{\"posNo\":\"01\","
                + "\"burui1\":\"服飾\",\"burui1Amt\":\"3500\",\"paymentInfo\":[{\"payKindDesc\":\"現金\",\"payAmount\":\"3500\"}],\"hpgNo\":\"9800123456789012\"}}";
        AppHost.start(PurchaseRecordDetailActivity.class, new Intent().putExtra("data", json));
        assertTrue(screen(), screen().contains("晴空服飾") && screen().contains("服飾 | NT$3500元") && screen().contains("現金 | NT$3500元")
                && screen().contains("9800123456789012"));
    }
}
