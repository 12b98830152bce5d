/*
 * Robolectric tests of the card application for a member who has no card: the terms screen enables
 * its button only once the box is ticked, the form then takes date, e-mail, county, township and
 * address, and the new card shows on the detail screen. A second test gives the form's view model
 * its account before its county list, to check the saved county is still shown.
 */
package com.zenlafen.sogo.ui.happygo;

import static com.zenlafen.sogo.host.AppHost.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.model.AccountInfo;
import com.zenlafen.sogo.model.CountyInfo;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.viewmodel.account.AccountInfoViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Applying for a HAPPY GO card: the terms, then the form. */
@RunWith(RobolectricTestRunner.class)
public class CreateHPGFormActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
        // The reset undoes cards made by earlier tests; this login is a member without a card.
        AppHost.login("0922333444", "B223456782", "xyz98765");
    }

    @Test
    public void memberAgreesFillsInTheFormAndGetsACard() {
        AppHost.start(HPGTermsActivity.class, new Intent());
        assertFalse(AppHost.enabled("btn_agree"));
        AppHost.tap("check_hpg_terms_agree");
        AppHost.tap("btn_agree");
        assertEquals(CreateHPGFormActivity.class, AppHost.current().getClass());
        // The form shows the account's name before anything is typed.
        assertTrue(AppHost.screen().contains("陳美玲"));
        // The submit button reuses the id btn_agree and is off while the form is empty.
        assertFalse(AppHost.enabled("btn_agree"));

        // Sets each number picker under the opener to the values given in order: year, month, day.
        AppHost.pick("date_picker_actions", new String[]{"np_year", "np_month", "np_day"}, 1985, 3, 14);
        AppHost.type("input_email", "mei@example.com");
        // Index 1 in each picker, county first and then township, in the form's order.
        AppHost.pick("select_county", new String[]{"np_picker"}, 1);
        AppHost.pick("select_township", new String[]{"np_picker"}, 1);
        AppHost.type("input_address", "二號路5號");
        AppHost.tap("btn_agree");
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_create_hpg_card_success_title)));
        AppHost.press("ok");

        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("cl_point_hpg");
        assertEquals(HPGDetailActivity.class, AppHost.current().getClass());
        // The new card number is 98 followed by 14 digits, and a new card starts at zero points.
        assertTrue(AppHost.text("tv_hpg_no"), AppHost.text("tv_hpg_no").matches("卡號 98\\d{14}"));
        assertEquals("0", AppHost.text("tv_hpg_point"));
    }

    @Test
    public void theSavedCountyStaysWhenTheAccountArrivesBeforeTheCountyList() {
        AppHost.login("0912345678", "A123456789", "abc12345");
        AppHost.start(CreateHPGFormActivity.class, new Intent());
        AccountInfoViewModel model = new ViewModelProvider((CreateHPGFormActivity) AppHost.current()).get(AccountInfoViewModel.class);
        // Emptying the county list, sending the account again and then restoring the list replays
        // the account arriving before the counties.
        MutableLiveData<List<CountyInfo>> counties = (MutableLiveData<List<CountyInfo>>) model.getCountyList();
        List<CountyInfo> loaded = counties.getValue();
        counties.setValue(null);
        ((MutableLiveData<AccountInfo>) model.getAccountInfo()).setValue(model.getAccountInfo().getValue());
        counties.setValue(loaded);
        // The account's saved county and district must still be selected after the list arrives
        // late.
        assertTrue(AppHost.screen(), AppHost.screen().contains("臺北市") && AppHost.screen().contains("大安區"));
        // the e-mail field takes text, with the e-mail keyboard
        int email = AppHost.firstEdit(AppHost.view("input_email")).getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email);
    }
}
