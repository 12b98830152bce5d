/*
 * Checks phone verification and login against a freshly reset backend. A known phone leads to the
 * login screen and an unknown one to registration, and the phone carries over, grouped 4-3-3.
 * Login needs the ID, the password, an SMS code from Steps and the phone. Wrong passwords and
 * wrong codes each show their own dialog and leave the member logged out. A table-driven test
 * follows the login button's enabled state field by field.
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
public class LoginActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    @Test
    public void memberPhoneGoesToLoginAndLogsIn() {
        AppHost.start(PhoneVerificationActivity.class, new Intent());
        AppHost.type("gti_phone", "0912345678");
        AppHost.tap("btn_next");
        assertEquals(LoginActivity.class, AppHost.current().getClass());
        assertEquals("0912 345 678", AppHost.text("gti_phone/et_input"));

        // The ID is typed in lower case on purpose; the last test shows it upper-cased in the
        // field.
        AppHost.type("gti_member_id", "a123456789");
        AppHost.type("gti_password", "abc12345");
        Steps.smsCode("gti_sms_otp", "0912345678");
        AppHost.tap("btn_do_login");

        assertEquals(HomeActivity.class, AppHost.current().getClass());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // The fixture member with this phone, ID and password is expected to be app id S000000001.
        assertEquals("S000000001", AccountManager.getInstance().getAppId());
    }

    @Test
    public void newPhoneGoesToRegisterWithThePhone() {
        AppHost.start(PhoneVerificationActivity.class, new Intent());
        AppHost.type("gti_phone", "0933000111");
        AppHost.tap("btn_next");
        assertEquals(RegisterActivity.class, AppHost.current().getClass());
        assertEquals("0933 000 111", AppHost.text("gti_phone/et_input"));
    }

    @Test
    public void wrongPasswordAndWrongCodeShowTheirDialogs() {
        // Opening the login screen directly needs the phone set first, in place of the
        // verification screen.
        AccountManager.getInstance().setTmpPhone("0912345678");
        AppHost.start(LoginActivity.class, new Intent());
        AppHost.type("gti_member_id", "A123456789");
        AppHost.type("gti_password", "abc99999");
        Steps.smsCode("gti_sms_otp", "0912345678");
        AppHost.tap("btn_do_login");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("帳號或密碼錯誤"));
        AppHost.press("ok");

        AppHost.type("gti_password", "abc12345");
        String code = AppHost.smsCode("0912345678");
        // Picks a five-digit code that surely differs from the real one: 11111 if the real code is
        // 00000, otherwise 00000.
        AppHost.type("gti_sms_otp", code.equals("00000") ? "11111" : "00000");
        AppHost.tap("btn_do_login");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains(AppHost.app().getString(com.zenlafen.sogo.R.string.label_registration_error_sms_opt_error)));
        assertEquals(LoginActivity.class, AppHost.current().getClass());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginButtonWaitsForEveryFieldsFormat() {
        AccountManager.getInstance().setTmpPhone("0912345678");
        AppHost.start(LoginActivity.class, new Intent());
        // Each row types one field and gives the expected login button state afterwards. The ID
        // needs all ten characters, letters only or abc1 fail, and the code needs five digits. The
        // valid abc12345 is still false because the code is still empty. 0812345678 is refused
        // while 0912345678 is accepted.
        String[][] steps = {
                {"gti_member_id", "a12345678", "false"}, {"gti_member_id", "a123456789", "false"},
                {"gti_password", "abcdefgh", "false"}, {"gti_password", "abc1", "false"}, {"gti_password", "abc12345", "false"},
                {"gti_sms_otp", "1234", "false"}, {"gti_sms_otp", "12345", "true"},
                {"gti_phone", "0812345678", "false"}, {"gti_phone", "0912345678", "true"}};
        for (String[] step : steps) {
            AppHost.type(step[0], step[1]);
            assertEquals(step[0] + "=" + step[1], Boolean.parseBoolean(step[2]), AppHost.enabled("btn_do_login"));
        }
        // The typed lower-case a123456789 is shown upper-cased, and the phone is grouped.
        assertEquals("A123456789", AppHost.text("gti_member_id/et_input"));
        assertEquals("0912 345 678", AppHost.text("gti_phone/et_input"));
    }
}
