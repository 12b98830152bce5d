/*
 * Checks the per-branch notification switches and the switch for all branches. It covers their
 * starting states, that a change is still there after the screen is closed and opened again, and
 * that a change the server rejects is undone with a message. reopen finishes the current activity
 * and starts a fresh one, so each check after it reads state loaded anew rather than what the old
 * views held.
 */
package com.zenlafen.sogo.ui.misc;

import static com.zenlafen.sogo.host.AppHost.row;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Checkable;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class NotificationSettingActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    private static Checkable branchSwitch(String branch) {
        return (Checkable) row("list_branch_setting", branch).findViewById(R.id.switch_is_enabled);
    }

    private static void reopen() {
        AppHost.current().finish();
        AppHost.settle();
        AppHost.start(NotificationSettingActivity.class, new Intent());
    }

    @Test
    public void branchSettingsStickAndFlipBackWhenTheChangeFails() {
        AppHost.memberLoggedIn();
        AppHost.start(NotificationSettingActivity.class, new Intent());
        assertTrue(branchSwitch("忠孝館").isChecked());
        assertTrue(!branchSwitch("天母店").isChecked());
        assertTrue(!((Checkable) AppHost.view("switch_is_all_enabled")).isChecked());

        // Turning the all switch on turns on every branch, including 天母店, which started off.
        AppHost.tap("switch_is_all_enabled");
        reopen();
        assertTrue(branchSwitch("天母店").isChecked());
        assertTrue(((Checkable) AppHost.view("switch_is_all_enabled")).isChecked());

        // Switching one branch off also turns the all switch off, because not every branch is on
        // any more.
        row("list_branch_setting", "忠孝館").findViewById(R.id.switch_is_enabled).performClick();
        AppHost.settle();
        reopen();
        assertTrue(!branchSwitch("忠孝館").isChecked());
        assertTrue(!((Checkable) AppHost.view("switch_is_all_enabled")).isChecked());

        // the member logs in on another phone: this one's token no longer holds
        AppHost.backend("POST", "/crm/webservice/memberLogin", "{\"phoneNo\":\"0912345678\",\"idNo\":\"A123456789\",\"password\":\"abc12345\"}");
        row("list_branch_setting", "復興館").findViewById(R.id.switch_is_enabled).performClick();
        AppHost.settle();
        // 復興館 started on; the click turns it off, and the rejected change has to turn it back on.
        assertTrue("the switch flips back", branchSwitch("復興館").isChecked());
        assertTrue(AppHost.screen().contains("其他裝置登入"));
    }
}
