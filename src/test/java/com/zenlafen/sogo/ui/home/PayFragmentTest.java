/*
 * Checks the pay tab's wallet for two seed members. The first has no points card and is offered to
 * create one; the second's club types include the bank card, which shows as applied. The first
 * test launches as the launcher does and taps the tab. The second starts the home activity
 * directly and switches tab by calling showTabFragment.
 */
package com.zenlafen.sogo.ui.home;

import static com.zenlafen.sogo.host.AppHost.back;
import static com.zenlafen.sogo.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.happygo.HPGTermsActivity;
import com.zenlafen.sogo.ui.welcome.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    @Test
    public void payTabShowsTheWalletOfAMemberWithoutAPointsCard() {
        // Logs in as the member without a points card, so the wallet shows the create-card path.
        AppHost.login("0922333444", "B223456782", "xyz98765");
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        HomeScreens.closeAnnouncement();
        AppHost.tap("btn_tab_hpg");
        assertNotNull("member QR", ((ImageView) AppHost.view("image_qr_code")).getDrawable());
        assertEquals("100", text("text_point_voucher"));
        assertEquals("0", text("text_point_gift"));
        // 未申辦 is the not-applied state, the opposite of the 已申辦 that the other member shows.
        assertEquals("未申辦", text("text_sogo_cash_state"));

        AppHost.tap("item_sogo_cash");
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        assertEquals("https://app.store.example/web/BRANCH_JS/sogoBank", HomeScreens.pageUrl());
        back();

        AppHost.tap("btn_create_hpg_card");
        // Confirming the dialog after the create-card button leads to the card's terms screen.
        AppHost.press("ok");
        assertEquals(HPGTermsActivity.class, AppHost.current().getClass());
    }

    @Test
    public void theWalletOfABankClubMemberShowsTheCardApplied() {
        AppHost.login("0912345678", "A123456789", "abc12345");
        AppHost.start(HomeActivity.class, new Intent());
        HomeScreens.closeAnnouncement();
        // the seed member's club types include SOGO_BANK
        ((HomeActivity) AppHost.current()).showTabFragment(HomeActivity.BottomTab.TAB_PAY);
        // settle lets the tab's data load before its text is read.
        AppHost.settle();
        assertEquals("已申辦", text("text_sogo_cash_state"));
    }
}
