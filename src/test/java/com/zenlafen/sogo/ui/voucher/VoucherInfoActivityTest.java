/*
 * Exercises the voucher screens for a logged-in member. The seeded balances read 700 non-invoiced
 * and 300 invoiced once the new-voucher dialog shown on entry is dismissed. Tests cover claiming
 * on resume and through the showvoucher deep link, and using vouchers through a code that the test
 * backend scans as a cashier would. They also cover amount limits, transfers by scanned code or by
 * phone and ID digits, refused recipients, and the record lists. Each step that moves value passes
 * confirmPassword before the app acts, and balances() then reads the result.
 */
package com.zenlafen.sogo.ui.voucher;

import static com.zenlafen.sogo.host.AppHost.dialogText;
import static com.zenlafen.sogo.host.AppHost.rows;
import static com.zenlafen.sogo.host.AppHost.scan;
import static com.zenlafen.sogo.ui.gift.RewardSteps.confirmPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.ViewModelProvider;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.gift.RewardSteps;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.ui.welcome.SplashActivity;
import com.zenlafen.sogo.viewmodel.point.VoucherViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoucherInfoActivityTest {

    @Before
    public void setUp() {
        AppHost.memberLoggedIn();
    }

    /**
     * Reads both balance fields as non-invoiced/invoiced, for example "700/300" after the seed's
     * claim.
     */
    private static String balances() {
        return AppHost.text("text_point_non_invoiced_voucher") + "/" + AppHost.text("text_point_invoiced_voucher");
    }

    /** Voucher info, the new vouchers of the seed (200 non-invoiced) already claimed. */
    private static void openVoucherInfo() {
        AppHost.start(VoucherInfoActivity.class, new Intent());
        AppHost.press("ok");
    }

    /**
     * Opens voucher info, starts a transfer, keeps the default non-invoiced type with btn_next,
     * picks how the recipient is given and types the amount. The caller finishes the transaction.
     */
    private static void startTransfer(String method, String amount) {
        openVoucherInfo();
        AppHost.tap("btn_transfer");
        AppHost.tap("btn_next");
        AppHost.tap(method);
        assertEquals(VoucherTransactionAmountDecideActivity.class, AppHost.current().getClass());
        AppHost.type("input_amount", amount);
    }

    @Test
    public void balancesAndNewVouchersClaimedOnResume() throws Exception {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("cl_point_voucher");
        assertEquals(VoucherInfoActivity.class, AppHost.current().getClass());
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_voucher_gained_title)));
        AppHost.press("ok");
        // The non-invoiced 700 already includes the 200 claimed through the dialog, while the
        // invoiced side stays at 300.
        assertEquals("700/300", balances());
        assertTrue(AppHost.screen().contains("700"));

        // Grants 50 of type P on the server. The restart and the deep link below must pick it up
        // as a new voucher.
        AppHost.backend("POST", "/_test/grant", "{\"appId\":\"S000000001\",\"type\":\"P\",\"amount\":50}");
        AppHost.restart();
        // After a restart, the splash screen routes the showvoucher deep link to voucher info,
        // where the new voucher dialog opens again.
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("storeapp://showvoucher")));
        assertEquals(VoucherInfoActivity.class, AppHost.current().getClass());
        AppHost.press("ok");
        // The grant lands on the invoiced side: 300 + 50 = 350.
        assertEquals("700/350", balances());
        assertEquals("", dialogText()); // nothing new: no dialog
    }

    @Test
    public void useVouchersShowsCodeTheCashierScans() {
        openVoucherInfo();
        AppHost.tap("btn_consume");
        assertEquals(VoucherTypeSelectActivity.class, AppHost.current().getClass());
        AppHost.tap("btn_select_invoiced_voucher");
        AppHost.tap("btn_next");
        // Spends 120 of the invoiced 300.
        AppHost.type("input_amount", "120");
        AppHost.tap("btn_do_transaction");
        confirmPassword();

        assertEquals(VoucherConsumeActivity.class, AppHost.current().getClass());
        assertTrue(AppHost.screen(), AppHost.screen().contains(AppHost.app().getString(R.string.text_show_consume_code_total_amount, 120)));
        // Reads the QR content from the consume screen's VoucherViewModel and hands it to the test
        // backend as the cashier's scan.
        String code = new ViewModelProvider((VoucherConsumeActivity) AppHost.current()).get(VoucherViewModel.class).getQrCodeContent().getValue();
        String scanned = AppHost.backend("POST", "/_test/pos/scan", "{\"code\":\"" + code + "\"}");
        // The scan reply must carry the chosen amount as mvAmt 120.
        assertTrue(scanned, scanned.contains("\"mvAmt\":120"));
        // the member leaves and returns: the code still times out
        RewardSteps.leaveAndReturn();
        // Advancing 91 seconds runs past the code's time limit even though the screen was left and
        // resumed.
        AppHost.advance(Duration.ofSeconds(91));
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_point_consume_timeout_title)));
        AppHost.press("ok");
        AppHost.start(VoucherInfoActivity.class, new Intent());
        // The scan took 120 from the invoiced 300, which leaves 700/180.
        assertEquals("700/180", balances());
    }

    @Test
    public void amountMustBeAboveZeroAndWithinTheBalance() {
        openVoucherInfo();
        AppHost.tap("btn_consume");
        AppHost.tap("btn_next"); // non-invoiced, 700
        // 701 is above the non-invoiced 700 and 0 is not above zero, so both keep the button
        // disabled, while exactly 700 enables it.
        AppHost.type("input_amount", "701");
        assertFalse(AppHost.current().findViewById(R.id.btn_do_transaction).isEnabled());
        AppHost.type("input_amount", "0");
        assertFalse(AppHost.current().findViewById(R.id.btn_do_transaction).isEnabled());
        AppHost.type("input_amount", "700");
        assertTrue(AppHost.current().findViewById(R.id.btn_do_transaction).isEnabled());
        AppHost.type("input_amount", "7000"); // as many digits as the balance
        // The field accepts only as many digits as the balance has, three for 700, so typing 7000
        // keeps "700".
        assertEquals("700", AppHost.text("input_amount/et_input"));
    }

    @Test
    public void transferByScanningRecipientCode() {
        startTransfer("btn_scan_qr_code", "150");
        AppHost.tap("btn_do_transaction");
        confirmPassword();
        scan(RewardSteps.RECIPIENT_QR);
        // The success text shows the amount and the recipient's phone masked as 0922***444.
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_point_transfer_success_content_voucher, 150, "0922***444")));
        AppHost.press("ok");

        assertEquals(VoucherInfoActivity.class, AppHost.current().getClass());
        // 150 leaves the non-invoiced side: 700 - 150 = 550.
        assertEquals("550/300", balances());
        // Logs in as the recipient, whose non-invoiced side then shows the 150 received.
        AppHost.login("0922333444", "B223456782", "xyz98765");
        AppHost.start(VoucherInfoActivity.class, new Intent());
        assertEquals("150/100", balances());
    }

    @Test
    public void transferByPhoneAndIdDigits() {
        startTransfer("btn_enter_info", "80");
        // The button stays disabled until both recipient fields are filled.
        assertFalse(AppHost.current().findViewById(R.id.btn_do_transaction).isEnabled());
        AppHost.type("input_phone", "0922333444");
        AppHost.type("input_id_no_last_digits", "56782");
        AppHost.tap("btn_do_transaction");
        confirmPassword();
        AppHost.press("ok");
        // 700 - 80 = 620 on the non-invoiced side.
        assertEquals("620/300", balances());
    }

    @Test
    public void transferToAWrongRecipientIsRefused() {
        startTransfer("btn_enter_info", "80");
        AppHost.type("input_phone", "0933000111");
        // The server knows no member with this phone and these ID digits.
        AppHost.type("input_id_no_last_digits", "01113");
        AppHost.tap("btn_do_transaction");
        confirmPassword();
        assertTrue(dialogText(), dialogText().contains("查無此會員"));
        AppHost.press("ok");

        // These are the logged-in member's own phone and ID digits, so the server refuses the
        // transfer.
        AppHost.type("input_phone", "0912345678"); // oneself
        AppHost.type("input_id_no_last_digits", "56789");
        AppHost.tap("btn_do_transaction");
        confirmPassword();
        assertTrue(dialogText(), dialogText().contains("不可轉贈給自己"));
    }

    @Test
    public void transactionAndDepositRecords() {
        // The records come only from the seed; this test makes no transaction of its own.
        openVoucherInfo();
        AppHost.tap("btn_transaction_record");
        List<String> rows = rows("list_transaction_record");
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("忠孝館"));
        AppHost.back();

        AppHost.tap("btn_deposit_record");
        rows = rows("list_deposit_record");
        assertTrue(rows.toString(), rows.size() == 2 && rows.get(0).contains("生日禮") && rows.get(1).contains("消費回饋"));
    }
}
