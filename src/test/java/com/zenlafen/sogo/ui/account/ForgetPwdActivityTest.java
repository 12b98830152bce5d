/*
 * Checks the password reset screen against a freshly reset backend. The fill helper completes the
 * form in order, including an SMS code and pressing Done on the last field. One test reaches the
 * reset from the login screen, sets a new password and then proves it with a full login. The other
 * test covers a short phone refused when asking for a code, and ID digits that do not match, which
 * show two dialogs in a row.
 */
package com.zenlafen.sogo.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    /**
     * idLast4 must match the end of the member's ID number: 6789 fits the fixture member
     * A123456789, while 1234 does not.
     */
    private static void fill(String phone, String idLast4, String password) {
        AppHost.type("gti_phone", phone);
        AppHost.type("gti_member_id", idLast4);
        Steps.smsCode("gti_sms_otp", phone);
        AppHost.type("gti_password", password);
        AppHost.type("gti_password_confirm", password);
        Steps.done("gti_password_confirm");
    }

    @Test
    public void resetFromLoginThenLogInWithTheNewPassword() {
        // The phone is handed to the login screen this way because the verification step is
        // skipped.
        AccountManager.getInstance().setTmpPhone("0912345678");
        AppHost.start(LoginActivity.class, new Intent());
        AppHost.tap("btn_forget_pwd");
        assertEquals(ForgetPwdActivity.class, AppHost.current().getClass());
        AppHost.press("ok"); // the notice

        fill("0912345678", "6789", "fresh2024");
        AppHost.tap("btn_do_confirm");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains(AppHost.app().getString(R.string.label_forgot_pwd_dialog_title_change_pw_success)));
        AppHost.press("ok");

        assertEquals(LoginActivity.class, AppHost.current().getClass());
        // The new password is checked by a full login, which also needs a new SMS code for the
        // same phone.
        AppHost.type("gti_member_id", "A123456789");
        AppHost.type("gti_password", "fresh2024");
        Steps.smsCode("gti_sms_otp", "0912345678");
        AppHost.tap("btn_do_login");
        assertEquals(HomeActivity.class, AppHost.current().getClass());
    }

    @Test
    public void wrongIdDigitsAndUnsentCodeAreRefused() {
        AppHost.start(ForgetPwdActivity.class, new Intent(AppHost.app(), ForgetPwdActivity.class)
                .putExtra("extra.type", "NORMAL"));
        // A four-digit phone is refused as soon as a code is asked for, before the rest of the
        // form is filled.
        AppHost.type("gti_phone", "0912");
        AppHost.tap("gti_sms_otp/tv_sms_action");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("手機號碼有誤"));
        AppHost.press("ok");

        fill("0912345678", "1234", "fresh2024");
        AppHost.tap("btn_do_confirm");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("身分證字號末碼不符"));
        AppHost.press("ok"); // the server's words, then the screen's own
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains(AppHost.app().getString(R.string.label_forgot_pwd_dialog_body_id_no_error)));
    }
}
