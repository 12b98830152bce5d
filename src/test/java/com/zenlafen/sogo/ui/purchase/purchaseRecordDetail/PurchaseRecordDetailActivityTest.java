/*
 * Tests the newer purchase detail screen. It is reached from a purchase row, or opened directly
 * with a JSON record in "data" and a receipt base URL in "extra.nccc_receipt_url". Sections start
 * collapsed, and tapping a section header toggles it. Which receipt rows appear depends on the
 * receipt's serverId and transType and on the ctbcCoBrandedCard flag. The signature button opens a
 * link built from the base URL and the receipt's guid.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail;

import static com.zenlafen.sogo.host.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.purchase.PurchaseRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordDetailActivityTest {

    private static final String RECEIPT_URL = "https://app.store.example/web/BRANCH_DH/ncccReceipt/";

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    /**
     * Looks up a string resource of the app, so expected labels follow the app's own text rather
     * than copies of it.
     */
    private static String s(int id) {
        return AppHost.app().getString(id);
    }

    @Test
    public void detailOfACardPurchaseExpandsAndOpensTheSignature() {
        AppHost.start(PurchaseRecordActivity.class, new Intent().putExtra("extra.nccc_receipt_url", RECEIPT_URL));
        AppHost.tap("btn_forward");
        AppHost.tapInRow("list_purchase_record", "AB10000004", R.id.text_invoice_no);
        assertEquals(PurchaseRecordDetailActivity.class, AppHost.current().getClass());
        assertTrue(screen(), screen().contains("綠葉咖啡") && screen().contains("NT$2,000") && screen().contains("合計1項"));
        // Before any section is opened, the till number and the masked card number are hidden.
        assertFalse(screen(), screen().contains("收銀機號") || screen().contains("************5678"));

        AppHost.tap("linearLayoutSales");
        AppHost.tap("linearlayoutPayment");
        AppHost.tap("linearlayoutReceiptDetail");
        // With all three sections open, the till number, the card payment line and the receipt's
        // value show.
        assertTrue(screen(), screen().contains("收銀機號") && screen().contains("信用卡 | $2000") && screen().contains("A4567"));
        // A second tap on the sales header collapses that section again.
        AppHost.tap("linearLayoutSales");
        assertFalse(screen(), screen().contains("收銀機號"));

        AppHost.tap("btnDigitalSign");
        // The link opened outside the app is the base URL with the receipt's guid appended, here
        // GAB10000004.
        assertEquals(RECEIPT_URL + "GAB10000004", AppHost.outside().get(0).getDataString());
    }

    /**
     * Builds a record whose only filled detail is receiptsInfo, so each case shows just the
     * receipt rows. coBranded becomes ctbcCoBrandedCard, "Y" or "N".
     */
    private static void open(String receipts, String coBranded) {
        String json = "{\"counterName\":\"晴空服飾\",\"invNo\":\"AB10000009\",\"invAmt\":6000,\"taxableAmt\":6000,\"ctbcCoBrandedCard\":\"" + coBranded
                + "\",\"detail\":{\"salesInfo\":{},\"transactionsInfo\":{},\"paymentInfo\":[],\"receiptsInfo\":" + receipts + "}}";
        AppHost.start(PurchaseRecordDetailActivity.class, new Intent().putExtra("data", json).putExtra("extra.nccc_receipt_url", RECEIPT_URL));
        // Expands the receipt section, which starts collapsed, so its rows are part of the screen
        // text.
        AppHost.tap("linearlayoutReceiptDetail");
    }

    @Test
    public void receiptRowsFollowTheKindOfTransaction() {
        // serverId 03 with transType 04 and six stages shows the instalment row as 6期, the warning
        // line and the signature button.
        open("{\"serverId\":\"03\",\"transType\":\"04\",\"numberOfStages\":\"6\",\"firstPaymentAmount\":\"1000\",\"guid\":\"G1\"}", "N");
        assertTrue(screen(), screen().contains(s(R.string.text_purchase_record_item_number_of_stages) + " | 6期")
                && screen().contains(s(R.string.text_purchase_record_item_warning_signs)) && screen().contains(s(R.string.btn_view_digital_signature)));

        // serverId 11 with transType 05 on a co-branded card shows the redeem-point row and no
        // signature button.
        open("{\"serverId\":\"11\",\"transType\":\"05\",\"rdmPoint\":\"300\",\"guid\":\"G1\"}", "Y");
        assertTrue(screen(), screen().contains(s(R.string.text_purchase_record_item_redeem_and_ctbc_rdm_point)));
        assertFalse(screen(), screen().contains(s(R.string.btn_view_digital_signature)));

        // A foreign amount has a space put between the currency and the number, and this receipt
        // shows no total row.
        open("{\"serverId\":\"04\",\"foreignCurrencyAmount\":\"JPY2500\"}", "N");
        assertTrue(screen(), screen().contains("JPY 2500"));
        assertFalse(screen(), screen().contains(s(R.string.text_purchase_record_item_total)));
    }

    @Test
    public void aRecordWithoutInvoiceNumberOrCounterStillOpens() {
        String json = "{\"invNo\":null,\"counterName\":null,\"invAmt\":6000,\"taxableAmt\":6000,\"detail\":{\"salesInfo\":{},\"transactionsInfo\":{},\"paymentInfo\":[],\"receiptsInfo\":{}}}";
        AppHost.start(PurchaseRecordDetailActivity.class, new Intent().putExtra("data", json));
        // A null invNo hides the invoice number field, and a null counter name shows as a dash.
        assertEquals(View.GONE, AppHost.view("textInvNo").getVisibility());
        assertEquals("-", AppHost.text("textCounterName"));
    }
}
