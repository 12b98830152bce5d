/*
 * Robolectric tests of the card detail screen: card number and point balances, the three ways to
 * spend points, the offer to a member without a card, and donating points through the web page's
 * agree link. The backend is reset before each test, so the balance starts at the seeded 1200
 * points.
 */
package com.zenlafen.sogo.ui.happygo;

import static com.zenlafen.sogo.host.AppHost.dialogText;
import static com.zenlafen.sogo.host.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HPGDetailActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    /** From the points card on the home page (which has loaded the member's data). */
    private static void openDetail() {
        AppHost.memberLoggedIn();
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("cl_point_hpg");
        assertEquals(HPGDetailActivity.class, AppHost.current().getClass());
    }

    @Test
    public void cardNumberAndPointsWithEveryWayToSpendThem() {
        openDetail();
        assertEquals("卡號 9800123456789012", AppHost.text("tv_hpg_no"));
        // Balance, points expiring within thirty days and within half a year, joined by spaces
        // into one comparison.
        assertEquals("1200 50 100", AppHost.text("tv_hpg_point") + " " + AppHost.text("tv_point_expired_thirty_days") + " "
                + AppHost.text("tv_point_expired_half_year"));
        // All three spending entries are enabled for this member.
        for (int id : new int[]{R.id.ll_point_money, R.id.ll_love_donate, R.id.ll_club_exclusive_offers}) {
            assertTrue(AppHost.current().findViewById(id).isEnabled());
        }
        AppHost.tap("ll_club_exclusive_offers");
        assertEquals(HPGHccListActivity.class, AppHost.current().getClass());
        assertTrue(screen(), screen().contains("會員專屬優惠") && screen().contains("貴賓點數禮"));
    }

    @Test
    public void beforeTheMemberDataHasArrivedTheCardNumberIsADash() {
        AppHost.memberLoggedIn();
        AppHost.start(HPGDetailActivity.class, new Intent());
        // Opened directly instead of from the home page, the screen shows the balance but a dash
        // for the card number.
        assertEquals("卡號 -", AppHost.text("tv_hpg_no"));
        assertEquals("1200", AppHost.text("tv_hpg_point"));
    }

    @Test
    public void memberWithoutACardIsOfferedOne() {
        // This member has no card, so the tap offers one in a dialog instead of opening the detail
        // screen.
        AppHost.login("0922333444", "B223456782", "xyz98765");
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("cl_point_hpg");
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_create_hpg_card_title)));
        AppHost.press("ok");
        assertEquals(HPGTermsActivity.class, AppHost.current().getClass());
    }

    @Test
    public void pointsAreDonatedAfterAgreeingOnTheDonationPage() {
        openDetail();
        AppHost.tap("ll_love_donate");
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        // the donation page is recognised: it gets its own title (and the member's id posted to it)
        assertEquals(AppHost.app().getString(R.string.hpg_dialog_love_donate_title), AppHost.text("toolbar_title"));

        // the page's "agree" link
        AppHost.follow(CommonConstants.URL_LOVE_DONATE + "?loveDonateAgree=Y");
        // The agree link leads to the donation list.
        assertEquals(HPGHccListActivity.class, AppHost.current().getClass());
        assertTrue(screen(), screen().contains("點數愛心捐贈"));
        AppHost.tap("btn_exchange");
        assertTrue(screen(), screen().contains("捐贈   100   點兌換   捐贈100點"));
        AppHost.tap("btn_plus");
        AppHost.tap("btn_plus");
        AppHost.tap("btn_confirm");
        // The first ok confirms the donation; the success dialog is then closed with cancel, which
        // returns to the list.
        AppHost.press("ok");
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_love_donate_success_title)));
        AppHost.press("cancel");
        // After two plus taps and the confirm, the balance reads 1000, 200 below the seeded 1200.
        assertTrue(screen(), screen().contains("目前點數 | 1000"));
    }
}
