/*
 * Checks the invoice carrier form for the logged-in member. The save helper types a value, saves
 * and dismisses the success dialog. One test reads the stored carrier from the member centre,
 * replaces it, confirms the new value on reopening, and then clears it by saving an empty field.
 * The other test shows the form itself disabling save for malformed values and upper-casing what
 * is typed.
 */
package com.zenlafen.sogo.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetInvoiceCarrierActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    /**
     * Typing replaces the field's text, and the success dialog must appear before it is dismissed.
     */
    private static void save(String carrier) {
        AppHost.type("input_invoice_carrier", carrier);
        AppHost.tap("btn_save");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains(AppHost.app().getString(R.string.dialog_save_success_invoice_carrier)));
        AppHost.press("ok");
    }

    @Test
    public void carrierIsSavedThenCleared() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("btn_tab_user_center");
        AppHost.tap("btn_invoice_carrier");
        // The member's stored carrier from the fixture data is shown first.
        assertEquals("/ABC1234", AppHost.text("input_invoice_carrier/et_input"));
        // Dots, plus and minus are accepted after the slash.
        save("/XY9.+-8");
        assertEquals(HomeActivity.class, AppHost.current().getClass());

        AppHost.tap("btn_invoice_carrier");
        assertEquals("/XY9.+-8", AppHost.text("input_invoice_carrier/et_input"));
        // An empty value also saves, and clears the stored carrier.
        save("");
        AppHost.tap("btn_invoice_carrier");
        assertEquals("", AppHost.text("input_invoice_carrier/et_input"));
    }

    @Test
    public void malformedCarriersAreRefusedByTheForm() {
        AppHost.start(SetInvoiceCarrierActivity.class, new Intent());
        // Refused here: no leading slash, seven characters instead of eight, and a comma.
        for (String bad : new String[]{"ABC1234", "/ABC123", "/ABC,123"}) {
            AppHost.type("input_invoice_carrier", bad);
            assertFalse(bad, AppHost.enabled("btn_save"));
        }
        // Lower-case input is upper-cased in the field, and the result is accepted.
        AppHost.type("input_invoice_carrier", "/abc-123");
        assertEquals("/ABC-123", AppHost.text("input_invoice_carrier/et_input"));
        assertTrue(AppHost.enabled("btn_save"));
    }
}
