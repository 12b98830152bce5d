/*
 * Drives the purchase record list for a logged-in member, from paging back through two-month
 * periods to registering scanned invoices, refusing bad ones and deleting rows. Invoices come from
 * the test backend's till, and invoiceQr turns an invoice number into the QR text that is fed to
 * the scanner. Dialog checks read the dialog that is open at that moment, so each check comes
 * before the press that dismisses it. The last test checks the period arithmetic in
 * PurchasePeriodInfo and CommonUtils directly, with no screen involved.
 */
package com.zenlafen.sogo.ui.purchase;

import static com.zenlafen.sogo.host.AppHost.dialogText;
import static com.zenlafen.sogo.host.AppHost.rows;
import static com.zenlafen.sogo.host.AppHost.scan;
import static com.zenlafen.sogo.host.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.model.PurchasePeriodInfo;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.utility.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    /** The e-invoice QR text of an invoice the till printed. */
    private static String invoiceQr(String invNo) {
        // Asks the test backend for the till's invoice record and keeps only its "qr" value. The
        // pattern spans the whole body, because (?s) lets . cross line breaks, and replaces it
        // with the first capture group. A body with no "qr" field comes back unchanged.
        return AppHost.backend("GET", "/_test/pos/invoice?invNo=" + invNo, null).replaceAll("(?s).*\"qr\"\\s*:\\s*\"([^\"]*)\".*", "$1");
    }

    /**
     * Looks the field up in the open dialog's window rather than the activity, because the card
     * digit fields live in the dialog. The cast fails if that id is not an EditText.
     */
    private static void typeInDialog(String id, String text) {
        ((EditText) AppHost.view(AppHost.dialog().getWindow().getDecorView(), id)).setText(text);
    }

    private static String invoices() {
        return String.join(" / ", rows("list_purchase_record"));
    }

    @Test
    public void historyFromTheMemberCentreGoesBackNinePeriods() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("btn_tab_user_center");
        AppHost.tap("btn_purchase_record");
        assertEquals(PurchaseRecordActivity.class, AppHost.current().getClass());
        assertTrue(invoices(), invoices().contains("AB10000001") && invoices().contains("NT$3,500") && invoices().contains("AB10000002"));

        AppHost.tap("btn_forward");
        // the older period, with the purchase linked at the till as well as the scanned ones
        assertTrue(invoices(), invoices().contains("AB10000003") && invoices().contains("已兌換") && invoices().contains("AB10000004"));
        // One forward tap has already gone back one period. Seven more (i from 2 to 8) make eight
        // in all, reaching the ninth and oldest viewable period, where forward is disabled and
        // nothing is listed.
        for (int i = 2; i < 9; i++) AppHost.tap("btn_forward");
        assertFalse(AppHost.current().findViewById(com.zenlafen.sogo.R.id.btn_forward).isEnabled());
        assertTrue(screen(), screen().contains(AppHost.app().getString(com.zenlafen.sogo.R.string.label_purchase_no_data)));
    }

    @Test
    public void scannedInvoicesAreRegisteredAndListed() {
        AppHost.start(PurchaseRecordActivity.class, new Intent());
        AppHost.tap("btn_register_purchase");
        // This invoice was not paid by card, so scanning its QR registers it at once with no
        // further questions.
        scan(invoiceQr("CD20000002"));
        assertTrue(dialogText(), dialogText().contains("您的發票已完成登錄"));
        AppHost.press("ok");

        // paid by card: the card's first and last four digits are asked for
        scan(invoiceQr("CD20000001"));
        assertTrue(dialogText(), dialogText().contains("信用卡號"));
        typeInDialog("edit_start", "4000");
        typeInDialog("edit_end", "1234");
        AppHost.press("btn_confirm");
        assertTrue(dialogText(), dialogText().contains("您的發票已完成登錄"));
        AppHost.press("ok");

        // Closing the scanner returns to the record list, which now holds both newly registered
        // invoices.
        AppHost.tap("action_close");
        assertEquals(PurchaseRecordActivity.class, AppHost.current().getClass());
        assertTrue(invoices(), invoices().contains("CD20000001") && invoices().contains("CD20000002"));
    }

    @Test
    public void badQrRegisteredInvoiceAndWrongCardAreRefused() {
        AppHost.start(PurchaseRecordActivity.class, new Intent());
        AppHost.tap("btn_register_purchase");
        // Text that is not an invoice QR is refused before any lookup of the invoice.
        scan("https://example.com/not-an-invoice");
        assertTrue(dialogText(), dialogText().contains("無法辨識此發票條碼"));
        AppHost.press("ok");
        // AB10000001 is already in the member's history, so registering it again is refused.
        scan(invoiceQr("AB10000001"));
        assertTrue(dialogText(), dialogText().contains("此發票號碼已登錄過"));
        AppHost.press("ok");

        scan(invoiceQr("CD20000001"));
        typeInDialog("edit_start", "4000");
        typeInDialog("edit_end", "12");
        AppHost.press("btn_confirm");
        // a field shorter than 4 digits keeps the dialog open
        assertTrue(dialogText(), dialogText().contains("信用卡號"));
        // With both fields at four digits the dialog submits them, and the server compares them
        // with the card on the invoice.
        typeInDialog("edit_end", "9999");
        AppHost.press("btn_confirm");
        assertTrue(dialogText(), dialogText().contains("信用卡卡號與發票付款卡號不符"));
        AppHost.press("ok");

        AppHost.tap("action_close");
        // The invoice refused for a wrong card is not listed after the scanner closes.
        assertFalse(invoices(), invoices().contains("CD20000001"));
    }

    @Test
    public void deletedRowGoesOnlyWhenTheServerAgrees() {
        AppHost.start(PurchaseRecordActivity.class, new Intent());
        // The current period starts with two invoices. Deleting one and confirming with ok leaves
        // exactly one row.
        PurchaseSteps.swipeAndDelete("list_purchase_record", "AB10000002");
        AppHost.press("ok");
        List<String> rows = rows("list_purchase_record");
        assertEquals(rows.toString(), 1, rows.size());

        // meanwhile the invoice's reward is redeemed elsewhere, so it can no longer be deleted
        PurchaseSteps.redeemedElsewhere();
        PurchaseSteps.swipeAndDelete("list_purchase_record", "AB10000001");
        AppHost.press("ok");
        // The server refuses the delete, and the row must stay in the list.
        assertTrue(dialogText(), dialogText().contains("已兌換贈品的發票無法刪除"));
        AppHost.press("ok");
        assertTrue(invoices(), invoices().contains("AB10000001"));
    }

    @Test
    public void periodsArePairsOfMonthsSteppingBackAcrossTheYear() {
        // A February date in a leap year falls in period 1, which runs from the first of January
        // to the 29th of February.
        PurchasePeriodInfo leap = new PurchasePeriodInfo(new GregorianCalendar(2028, Calendar.FEBRUARY, 10));
        assertEquals("2028/01/01 - 2028/02/29 1", leap.toString(AppHost.app()) + " " + leap.getPeriod().getId());
        // A June date falls in period 3, which covers May and June.
        PurchasePeriodInfo june = new PurchasePeriodInfo(new GregorianCalendar(2026, Calendar.JUNE, 30));
        assertEquals("2026/05/01 - 2026/06/30 3", june.toString(AppHost.app()) + " " + june.getPeriod().getId());

        PurchasePeriodInfo[] periods = CommonUtils.createViewablePeriods();
        Calendar now = Calendar.getInstance();
        // MONTH is zero-based, so month / 2 + 1 maps January and February to 1 and November and
        // December to 6. For August, 7 / 2 + 1 = 4.
        assertEquals(now.get(Calendar.MONTH) / 2 + 1, periods[0].getPeriod().getId());
        for (int i = 1; i < 9; i++) {
            // Measures the gap between neighbouring periods in two-month steps, six per year. From
            // period 1 back to period 6 of the year before gives 1 * 6 + 1 - 6 = 1. So each entry
            // must be exactly one period older than the one before it, including across a year
            // boundary.
            int step = (periods[i - 1].getYear() - periods[i].getYear()) * 6 + periods[i - 1].getPeriod().getId() - periods[i].getPeriod().getId();
            assertEquals("period " + i, 1, step);
        }
    }
}
