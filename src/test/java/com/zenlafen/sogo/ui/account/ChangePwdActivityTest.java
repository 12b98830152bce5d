/*
 * Checks password changes on the change screen, always from the logged-in member state. One test
 * reaches the screen from the member centre, changes the password and expects a success dialog and
 * a return to home. The other test opens the screen directly in NORMAL mode. It expects a wrong
 * old password and a reused password to be refused, and the screen to stay open.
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
public class ChangePwdActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    /**
     * Types the same new password into both new fields, so a mismatch between them is never what
     * is being tested, then submits.
     */
    private static void change(String oldPwd, String newPwd) {
        AppHost.type("input_old_pwd", oldPwd);
        AppHost.type("input_new_pwd", newPwd);
        AppHost.type("input_new_pwd_again", newPwd);
        AppHost.tap("btn_do_confirm");
    }

    @Test
    public void memberCentreChangesThePassword() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("btn_tab_user_center");
        AppHost.tap("btn_change_pwd");
        assertEquals(ChangePwdActivity.class, AppHost.current().getClass());

        change("abc12345", "next2024");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("密碼已變更"));
        AppHost.press("ok");
        assertEquals(HomeActivity.class, AppHost.current().getClass());
    }

    @Test
    public void wrongOldPasswordAndReusedPasswordAreRefused() {
        AppHost.start(ChangePwdActivity.class, new Intent().putExtra("extra.change_mode", "NORMAL"));
        change("abc99999", "next2024");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("舊密碼錯誤"));
        AppHost.press("ok");

        // ABC12345 differs from the current abc12345 only in letter case, yet the test expects it
        // to be refused as a repeat.
        change("abc12345", "ABC12345");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("密碼不可重複"));
        AppHost.press("ok");
        // After that refusal the confirm button is expected to be disabled while the screen stays
        // open.
        assertFalse(AppHost.enabled("btn_do_confirm"));
        assertEquals(ChangePwdActivity.class, AppHost.current().getClass());
    }
}
