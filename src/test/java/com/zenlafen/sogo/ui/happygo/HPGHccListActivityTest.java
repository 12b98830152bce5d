/*
 * Robolectric test of exchanging points for shopping credit: from the home card through the detail
 * screen to the list, where the chosen branch carries over to the exchange screen. Two items are
 * added and confirmed, and the list then shows the balance down from 1200 to 600.
 */
package com.zenlafen.sogo.ui.happygo;

import static com.zenlafen.sogo.host.AppHost.dialogText;
import static com.zenlafen.sogo.host.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HPGHccListActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    @Test
    public void pointsAreExchangedForShoppingCreditAtTheChosenBranch() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("cl_point_hpg");
        AppHost.tap("ll_point_money");
        assertEquals(HPGHccListActivity.class, AppHost.current().getClass());
        assertTrue(screen(), screen().contains("忠孝館 | 目前點數 | 1200 | 點數換購物金"));
        AppHost.pickBranch("復興館");
        AppHost.tap("btn_exchange");
        assertEquals(HPGExchangeActivity.class, AppHost.current().getClass());
        // The exchange screen shows the branch picked on the list, not the one the list opened
        // with.
        assertTrue(screen(), screen().contains("復興館 | 點數換購物金 | 目前點數 | 1200"));

        AppHost.tap("btn_plus");
        AppHost.tap("btn_plus");
        AppHost.tap("btn_confirm");
        AppHost.press("ok");
        assertTrue(dialogText(), dialogText().contains("兌換成功"));
        AppHost.press("cancel");
        assertEquals(HPGHccListActivity.class, AppHost.current().getClass());
        // The two items cost 600 points together, leaving 600 of 1200.
        assertTrue(screen(), screen().contains("目前點數 | 600"));
    }
}
