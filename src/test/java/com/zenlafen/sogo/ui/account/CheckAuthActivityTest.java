/*
 * Checks that spending vouchers asks for the member's password first. The useVouchers helper opens
 * the amount screen with every extra it needs, enters 100 and submits, which lands on
 * CheckAuthActivity. One test tries a wrong password and then the right one, ending on the consume
 * screen. The other test backs out and expects the amount screen again with no dialog left
 * showing.
 */
package com.zenlafen.sogo.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.model.VoucherAmountInfo;
import com.zenlafen.sogo.ui.voucher.VoucherConsumeActivity;
import com.zenlafen.sogo.ui.voucher.VoucherTransactionAmountDecideActivity;
import com.zenlafen.sogo.utility.Converter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckAuthActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    /** The member asks to use 100 of his vouchers: the identity check comes first. */
    private static void useVouchers() {
        // The balance extra holds 500 gift and 300 product ticket amounts, so a request of 100 is
        // within either balance.
        AppHost.start(VoucherTransactionAmountDecideActivity.class, new Intent()
                .putExtra("extra.transaction_type", "CONSUME").putExtra("extra.voucher_type", "NON_INVOICED")
                .putExtra("extra.transfer_method", "SCAN_QR_CODE")
                .putExtra("extra.voucher_amount_info", Converter.jsonToObject("{\"giftTicketAmt\":500,\"prodTicketAmt\":300}", VoucherAmountInfo.class)));
        AppHost.type("input_amount", "100");
        AppHost.tap("btn_do_transaction");
    }

    @Test
    public void passwordIsAskedBeforeUsingVouchers() {
        useVouchers();
        assertEquals(CheckAuthActivity.class, AppHost.current().getClass());

        // A wrong password keeps the check screen open and puts the error string in the password
        // field's own error view rather than a dialog.
        AppHost.type("gti_password", "abc99999");
        AppHost.tap("btn_do_confirm");
        assertEquals(CheckAuthActivity.class, AppHost.current().getClass());
        assertEquals(AppHost.app().getString(R.string.label_check_auth_error_pwd), AppHost.text("gti_password/tv_error_msg"));

        AppHost.type("gti_password", "abc12345");
        AppHost.tap("btn_do_confirm");
        assertEquals(VoucherConsumeActivity.class, AppHost.current().getClass());
    }

    @Test
    public void closingLeavesTheCallerWhereItWas() {
        useVouchers();
        AppHost.back();
        assertEquals(VoucherTransactionAmountDecideActivity.class, AppHost.current().getClass());
        // The check passes whether no dialog was ever shown or the last one was dismissed.
        assertTrue(AppHost.dialog() == null || !AppHost.dialog().isShowing());
    }
}
