/*
 * Checks the co-branded card points screen for a logged-in member. The point balance and the
 * soon-expiring amounts come from the seeded account. Its three entries open a rule page in the
 * in-app web view, the HPGHccListActivity list, and the online shop in an outside browser.
 */
package com.zenlafen.sogo.ui.sogocash;

import static com.zenlafen.sogo.host.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.ui.happygo.HPGHccListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SogoCashActivityTest {

    @Before
    public void setUp() {
        AppHost.memberLoggedIn();
    }

    @Test
    public void pointsOfTheCoBrandedCard() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("cl_co_branded_card");
        assertEquals(SogoCashActivity.class, AppHost.current().getClass());
        assertEquals("1500", AppHost.text("tv_sogo_point"));
        assertEquals("100", AppHost.text("tv_point_expired_thirty_days"));
        assertEquals("300", AppHost.text("tv_point_expired_half_year"));
    }

    @Test
    public void cardBenefitsPointExchangeAndOnlineShop() {
        AppHost.start(SogoCashActivity.class, new Intent());
        AppHost.tap("ll_club_service");
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        // The rule page reaches the web view through the "extra.open_url" extra.
        assertEquals("https://app.store.example/web/club/SOGO_BANK/rule", AppHost.current().getIntent().getStringExtra("extra.open_url"));
        AppHost.back();

        AppHost.tap("ll_point_money");
        assertEquals(HPGHccListActivity.class, AppHost.current().getClass());
        assertTrue(screen(), screen().contains("貴賓點數禮"));
        AppHost.back();

        AppHost.tap("ll_sogo_plus");
        String url = AppHost.browser();
        // Only the fixed start of the link and of the auth_token value is compared, so the rest of
        // the token may vary.
        assertTrue(url, url.startsWith("https://app.store.example/web/BRANCH_JS/sogoPlus/SogoCallback?auth_token=ey"));
    }
}
