/*
 * Drives the account settings screen under Robolectric through AppHost, and every test starts from
 * the logged-in member state that memberLoggedIn sets up. One test logs out from the member
 * centre. It then expects the phone screen, a cleared login flag and no app id. The other test
 * walks through account deletion: confirm, pick a reason, tick the confirmation and fill the free
 * text. Afterwards it checks that the same phone now leads to registration.
 */
package com.zenlafen.sogo.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    /**
     * Clicks the radio group's child at this zero-based index, then settles so the click has taken
     * effect before the test reads the delete button.
     */
    private static void reason(int index) {
        RadioGroup group = (RadioGroup) AppHost.view("radio_group_reason");
        group.getChildAt(index).performClick();
        AppHost.settle();
    }

    @Test
    public void logOutClearsTheLoginAndAsksForThePhone() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("btn_tab_user_center");
        AppHost.tap("btn_account_setting");
        AppHost.tap("btn_do_logout");
        // Confirms the logout dialog; the state is checked only after this press.
        AppHost.press("ok");

        assertEquals(PhoneVerificationActivity.class, AppHost.current().getClass());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(AccountManager.getInstance().getAppId());
    }

    @Test
    public void deletedAccountCannotLogInAgain() {
        AppHost.start(AccountSettingActivity.class, new Intent());
        AppHost.tap("ll_delete_account");
        AppHost.press("ok");
        assertEquals(DeleteAccountActivity.class, AppHost.current().getClass());

        reason(4); // 其他: needs its text
        AppHost.tap("checkbox_confirm_delete");
        // With the last reason picked and the box ticked, the delete button stays disabled while
        // the reason's free-text field is empty.
        assertFalse(AppHost.enabled("btn_do_delete"));
        AppHost.type("input_other_reason", "換手機");
        assertTrue(AppHost.enabled("btn_do_delete"));
        AppHost.tap("btn_do_delete");
        AppHost.press("ok");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("帳號已刪除"));
        AppHost.press("ok");

        assertEquals(PhoneVerificationActivity.class, AppHost.current().getClass());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Before the deletion this phone opened the login screen; now the next step opens
        // registration, as for an unknown phone.
        AppHost.type("gti_phone", "0912345678");
        AppHost.tap("btn_next");
        assertEquals(RegisterActivity.class, AppHost.current().getClass());
    }
}
