/*
 * Covers the older reset flow with AppHost. The phone field gates the code button and shows the
 * number partly masked. The code button moves to CheckOTPActivity, which echoes the phone.
 * Entering the code AppHost reports for that phone returns to the reset screen with a temporary
 * login.
 */
package com.zenlafen.sogo.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.repository.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older reset screens: phone, then the SMS code, which logs in for a password change. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    @Test
    public void phoneThenCodeLogsInForAChange() {
        AppHost.start(ForgotPwdActivity.class, new Intent());
        // A partial phone keeps the code button disabled.
        AppHost.type("input_phone", "0912");
        assertFalse(AppHost.enabled("btn_require_otp"));
        AppHost.type("input_phone", "0912345678");
        TextView phone = (TextView) AppHost.view("input_phone");
        // The field's transformation masks what is shown while the text itself stays whole: for
        // 0912345678, the characters at indexes 2 to 7 read as 12 followed by four dots, so the
        // digits from index 4 through at least 7 are hidden.
        assertEquals("12●●●●", phone.getTransformationMethod().getTransformation(phone.getText(), phone).subSequence(2, 8).toString());
        AppHost.tap("btn_require_otp");
        assertEquals(CheckOTPActivity.class, AppHost.current().getClass());
        assertTrue(AppHost.text("text_phone").contains("0912345678"));

        AppHost.type("input_otp", AppHost.smsCode("0912345678"));
        AppHost.tap("btn_do_confirm");
        assertEquals(ForgotPwdActivity.class, AppHost.current().getClass());
        // Both flags are checked, because an ordinary login alone would not show that this one is
        // temporary.
        assertTrue(AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().isTmpLogin());
    }
}
