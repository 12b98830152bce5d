/*
 * Checks the member barcode screen against a freshly reset backend. Each test picks its own login
 * state. One test opens the screen from the home card for the first member and reads the QR code
 * and card group. The other shakes the device, first logged out and then logged in as the second
 * member.
 */
package com.zenlafen.sogo.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowBarcodeActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    @Test
    public void homeCardShowsTheMembersQrCodeAndHappyGoCard() throws Exception {
        AppHost.memberLoggedIn();
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("ll_user_barcode");

        assertEquals(ShowBarcodeActivity.class, AppHost.current().getClass());
        // Characters 33 to 42 of the decoded QR payload hold the ten-character app id.
        assertEquals("S000000001", AppHost.decode("image_qr_code").substring(33, 43));
        // The member's name is shown with its middle character masked.
        assertEquals("王○明", AppHost.text("text_member_name"));
        // The card group shows for the first member; the second member's test expects it hidden.
        assertTrue(AppHost.view("group_hpg").isShown());
    }

    @Test
    public void shakingOpensTheBarcodeOnlyWhenLoggedIn() throws Exception {
        AppHost.start(HomeActivity.class, new Intent());
        // With no login yet, shaking leaves home open.
        AppHost.shake();
        assertEquals(HomeActivity.class, AppHost.current().getClass());

        AppHost.login("0922333444", "B223456782", "xyz98765");
        // Home is started again after logging in, and then the shake opens the barcode.
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.shake();
        assertEquals(ShowBarcodeActivity.class, AppHost.current().getClass());
        assertEquals("S000000002", AppHost.decode("image_qr_code").substring(33, 43));
        assertFalse(AppHost.view("group_hpg").isShown());
    }
}
