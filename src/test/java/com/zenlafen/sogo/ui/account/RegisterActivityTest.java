/*
 * Checks registration against a freshly reset backend. The fill helper sets the phone, opens a new
 * register screen and completes it in order. A new phone and ID register and log in with a
 * generated app id. The fixture member's phone or ID is refused with the server's message and no
 * login.
 */
package com.zenlafen.sogo.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    /** Fills the form in its order, pressing the keyboard's Done on the last password, then consents. */
    private static void fill(String phone, String idNo, String password) {
        // Each call opens a new register screen, which is how the second attempt below gets a
        // usable form after the button was disabled.
        AccountManager.getInstance().setTmpPhone(phone);
        AppHost.start(RegisterActivity.class, new Intent());
        AppHost.type("gti_member_id", idNo);
        Steps.smsCode("gti_sms_otp", phone);
        AppHost.type("gti_password", password);
        AppHost.type("gti_password_confirm", password);
        Steps.done("gti_password_confirm");
        AppHost.tap("checkbox_agree_privacy");
    }

    @Test
    public void newMemberRegistersAndIsLoggedIn() {
        fill("0933000111", "C120001113", "new12345");
        AppHost.tap("btn_do_register");

        assertEquals(HomeActivity.class, AppHost.current().getClass());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // A new member's app id is S followed by nine digits, the same shape as S000000001.
        assertTrue(AccountManager.getInstance().getAppId().matches("S\\d{9}"));
    }

    @Test
    public void registeredPhoneOrIdShowsTheServersError() {
        // 0912345678 is the fixture member's phone, so registration is refused even with an unused
        // ID.
        fill("0912345678", "C120001113", "new12345");
        AppHost.tap("btn_do_register");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("門號已註冊"));
        AppHost.press("ok");
        assertFalse(AppHost.enabled("btn_do_register"));

        // A new phone now, but the fixture member's ID, for the other duplicate case.
        fill("0933000111", "A123456789", "new12345");
        AppHost.tap("btn_do_register");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("身分證字號已註冊"));
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
