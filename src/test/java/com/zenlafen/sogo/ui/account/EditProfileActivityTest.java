/*
 * Checks profile editing for the second fixture member after a backend reset, so saved edits do
 * not carry into the next test. One test edits every field, saves, reopens the screen from home
 * and looks for each value on it. Others cover the email check and the leave confirmation, unsaved
 * edits surviving recreation, and county picking when the member's data is unknown to the server.
 * AppHost.screen gives the visible text that the assertions search.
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
public class EditProfileActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
        AppHost.login("0922333444", "B223456782", "xyz98765");
    }

    @Test
    public void editedProfileShowsOnReopening() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("btn_tab_user_center");
        AppHost.tap("btn_edit_profile");
        assertEquals(EditProfileActivity.class, AppHost.current().getClass());
        // The ID number B223456782 is expected masked, with only its last four digits showing.
        assertTrue(AppHost.screen(), AppHost.screen().contains("••••••6782") && AppHost.screen().contains("陳美玲"));

        AppHost.type("input_nick_name", "美美");
        // The three values go to the year, month and day pickers in that order; the reopened form
        // shows them zero-padded as 1985 / 03 / 14.
        AppHost.pick("date_picker_actions", new String[]{"np_year", "np_month", "np_day"}, 1985, 3, 14);
        AppHost.type("input_email", "mei@example.com");
        AppHost.pick("select_county", new String[]{"np_picker"}, 1);   // 新北市
        AppHost.pick("select_township", new String[]{"np_picker"}, 1); // 永和區
        AppHost.type("input_address", "二號路5號");
        AppHost.tap("btn_save");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains(AppHost.app().getString(R.string.dialog_save_success_title)));
        AppHost.press("ok");
        assertEquals(HomeActivity.class, AppHost.current().getClass());

        // The save returned to home, so the profile is opened again from there, not restarted.
        AppHost.tap("btn_edit_profile");
        for (String value : new String[]{"美美", "1985 / 03 / 14", "mei@example.com", "新北市", "永和區", "二號路5號"}) {
            assertTrue(value + " in " + AppHost.screen(), AppHost.screen().contains(value));
        }
    }

    @Test
    public void leavingAsksFirstAndBadEmailIsRefused() {
        AppHost.start(EditProfileActivity.class, new Intent());
        // This address has no dot after the @ and is refused when saving, not while typing.
        AppHost.type("input_email", "mei@example");
        AppHost.tap("btn_save");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("電子郵件格式有誤"));
        AppHost.press("ok");

        // Back asks to confirm leaving; accepting lands on home even though this screen was
        // started on its own and nothing was saved.
        AppHost.back();
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains(AppHost.app().getString(R.string.dialog_confirm_exit_title)));
        AppHost.press("ok");
        assertEquals(HomeActivity.class, AppHost.current().getClass());
    }

    @Test
    public void unsavedEditsSurviveRecreation() {
        AppHost.start(EditProfileActivity.class, new Intent());
        AppHost.type("input_nick_name", "美美");
        AppHost.pick("select_county", new String[]{"np_picker"}, 1);   // 新北市
        AppHost.current().recreate(); // e.g. a rotation
        AppHost.settle();
        // Both the typed nickname and the picked county are expected after recreation, without any
        // save.
        assertTrue(AppHost.screen(), AppHost.screen().contains("美美") && AppHost.screen().contains("新北市"));
    }

    @Test
    public void countyPickedWhileNoAccountIsLoaded() {
        // The server knows no member with this id, so only the county list loads.
        AccountManager.getInstance().setLoggedIn("S999999999", AccountManager.getInstance().getApiToken());
        AppHost.start(EditProfileActivity.class, new Intent());
        // Dismisses the dialog the screen shows on opening for this id before the county is
        // picked.
        AppHost.press("ok");
        AppHost.pick("select_county", new String[]{"np_picker"}, 1);
        assertTrue(AppHost.screen(), AppHost.screen().contains("新北市"));
    }
}
