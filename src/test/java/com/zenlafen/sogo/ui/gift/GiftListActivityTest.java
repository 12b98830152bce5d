/*
 * Robolectric tests of the member's gift list and the flows that start from it: tabs, branch
 * filter, paging, using a gift, its detail screens and transfer. Each test runs as a logged-in
 * member, may issue extra gifts through the backend's /_test/gift endpoint, and drives the UI
 * through AppHost. RewardSteps supplies the password check that guards use and transfer. Results
 * are read from the list_gift rows, the current activity, dialog text and, for use, the backend's
 * POS scan reply.
 */
package com.zenlafen.sogo.ui.gift;

import static com.zenlafen.sogo.host.AppHost.dialogText;
import static com.zenlafen.sogo.host.AppHost.rows;
import static com.zenlafen.sogo.host.AppHost.scan;
import static com.zenlafen.sogo.host.AppHost.screen;
import static com.zenlafen.sogo.ui.gift.RewardSteps.confirmPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.utility.Converter;
import com.zenlafen.sogo.viewmodel.point.GiftViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftListActivityTest {

    @Before
    public void setUp() {
        AppHost.memberLoggedIn();
    }

    private static void openGiftList() {
        AppHost.start(GiftListActivity.class, new Intent());
    }

    /**
     * Taps a view inside the list_gift row found by the coupon name; buttonId is the R.id of a
     * button in that row.
     */
    private static void tapInRow(String couponName, int buttonId) {
        AppHost.tapInRow("list_gift", couponName, buttonId);
    }

    /**
     * The JSON body is built by concatenation, so the name must hold no quote; the gift goes to
     * app id S000000001 at BRANCH_JS, and couponType decides the tab: type 4 shows under the
     * reward tab, type 1 in the default list.
     */
    private static void issueGift(int couponType, String couponName) {
        AppHost.backend("POST", "/_test/gift", "{\"appId\":\"S000000001\",\"couponType\":" + couponType
                + ",\"branchId\":\"BRANCH_JS\",\"couponName\":\"" + couponName + "\"}");
    }

    /**
     * Chooses a branch by its visible name; 全部 lifts the filter, as filterByBranch shows.
     */
    private static void pickBranch(String name) {
        AppHost.choose("auto_complete_txt", name);
    }

    @Test
    public void browseGiftsByTab() {
        issueGift(4, "停車券");
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("cl_point_gift");

        assertEquals(GiftListActivity.class, AppHost.current().getClass());
        List<String> rows = rows("list_gift");
        // The default tab shows only the seeded gift, with its discount in the row text; the
        // type-4 gift issued above is not here.
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("滿千送百券") && rows.get(0).contains("可折抵 NT$300"));
        AppHost.tap("tab_coupon");
        rows = rows("list_gift");
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("美食折價券"));
        AppHost.tap("tab_reward");
        rows = rows("list_gift");
        // The reward tab lists the seeded item first and the newly issued gift after it.
        assertTrue(rows.toString(), rows.size() == 2 && rows.get(0).contains("100元購物金") && rows.get(1).contains("停車券"));
    }

    @Test
    public void filterByBranch() {
        openGiftList();
        pickBranch("天母店");
        assertTrue(rows("list_gift").isEmpty());
        // The empty message is label_gift_list_empty formatted with 抵用券.
        assertTrue(screen(), screen().contains(AppHost.app().getString(R.string.label_gift_list_empty, "抵用券")));

        pickBranch("復興館");
        assertEquals(1, rows("list_gift").size());
        AppHost.tap("tab_coupon"); // the filter stays: the food coupon is for 忠孝館 only
        assertTrue(rows("list_gift").isEmpty());
        pickBranch("全部");
        assertEquals(1, rows("list_gift").size());
    }

    @Test
    public void loadMoreAtTheEndOfTheList() {
        for (int i = 0; i < 11; i++) issueGift(1, "購物金" + i);
        openGiftList();
        RecyclerView list = AppHost.current().findViewById(R.id.list_gift);
        // The first page holds 10 rows although 12 gifts exist: the seeded one plus the 11 issued
        // above.
        assertEquals(10, list.getAdapter().getItemCount());

        // Dragging at the end of the list loads the next page; 12 rows afterwards means none were
        // lost or repeated.
        AppHost.dragAtEnd("list_gift");

        List<String> rows = rows("list_gift");
        assertEquals(12, rows.size());
        // The last row is one of the issued gifts, so the second page was added after the first.
        assertTrue(rows.get(11), rows.get(11).contains("購物金"));
    }

    @Test
    public void useGiftShowsCodeTheCashierScansAndTimesOut() {
        openGiftList();
        tapInRow("滿千送百券", R.id.btn_consume);
        // Using a gift goes through the password check before the code screen opens.
        confirmPassword();

        assertEquals(GiftConsumeActivity.class, AppHost.current().getClass());
        // The regex accepts only 01:00 to 01:29 at the end of the text, and each of these runs out
        // within the 91 seconds advanced below.
        assertTrue(screen(), AppHost.text("text_countdown").matches(".*01:[0-2]\\d"));
        // The activity is cast for ViewModelProvider, which returns the view model instance the
        // screen already holds, so this is the code it displays.
        String code = new ViewModelProvider((GiftConsumeActivity) AppHost.current()).get(GiftViewModel.class).getQrCodeContent().getValue();
        String scanned = AppHost.backend("POST", "/_test/pos/scan", "{\"code\":\"" + code + "\"}");
        // The backend's scan reply gives how many remain: left 2 means one of the three was used.
        assertTrue(scanned, scanned.contains("\"left\":2"));

        // The pause-and-resume cycle comes before the clock advance, so the timeout is checked on
        // a screen that has been through it.
        RewardSteps.leaveAndReturn();
        AppHost.advance(Duration.ofSeconds(91));
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_point_consume_timeout_content)));
        AppHost.press("ok");
        assertEquals(GiftListActivity.class, AppHost.current().getClass());
    }

    @Test
    public void recordsNotesDescriptionAndUsageHistory() {
        openGiftList();
        tapInRow("滿千送百券", R.id.btn_see_redeem_record);
        assertEquals(GiftRedeemRecordActivity.class, AppHost.current().getClass());
        assertTrue(screen(), screen().contains("消費滿額兌換"));
        // Back returns to the list before each next detail button is tapped.
        AppHost.back();

        tapInRow("滿千送百券", R.id.btn_see_note);
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        // The note opens the coupon's web page, read from the extra.open_url intent extra.
        assertEquals("https://app.store.example/web/coupon/G001", AppHost.current().getIntent().getStringExtra("extra.open_url"));
        AppHost.back();

        tapInRow("滿千送百券", R.id.btn_see_use_desc);
        assertEquals(GiftSeeUseDescActivity.class, AppHost.current().getClass());
        assertTrue(screen(), screen().contains("每次限用一張，不找零。"));
        AppHost.back();

        // The usage history is opened from the toolbar action, not from a row button.
        AppHost.tap("action_show_gift_usage");
        assertEquals(GiftUsageActivity.class, AppHost.current().getClass());
        assertTrue(screen(), screen().contains("美食折價券") && screen().contains("忠孝館"));
    }

    @Test
    public void transferGiftByPhoneAndIdDigits() {
        openGiftList();
        tapInRow("滿千送百券", R.id.btn_transfer);
        assertEquals(GiftTransferMethodSelectActivity.class, AppHost.current().getClass());
        AppHost.type("input_count", "1");
        AppHost.tap("btn_enter_info");
        AppHost.type("input_phone", "0922333444");
        // 56782 is the tail of B223456782, the recipient's ID used in the login below.
        AppHost.type("input_id_no_last_digits", "56782");
        AppHost.tap("btn_do_transfer");
        confirmPassword();

        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_point_transfer_success_title)));
        AppHost.press("ok");
        assertEquals(GiftListActivity.class, AppHost.current().getClass());

        // Logging in as the recipient shows the gift arrived: the list holds just that one gift.
        AppHost.login("0922333444", "B223456782", "xyz98765");
        openGiftList();
        List<String> rows = rows("list_gift");
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("滿千送百券"));
    }

    @Test
    public void transferGiftByScanningRecipientCode() {
        openGiftList();
        tapInRow("滿千送百券", R.id.btn_transfer);
        AppHost.type("input_count", "2");
        AppHost.tap("btn_scan_qr_code");
        // The scan path also asks for the password first, then the scanner takes the recipient's
        // member code.
        confirmPassword();
        scan(RewardSteps.RECIPIENT_QR);

        // The success text carries the count and the masked phone: 0922333444 becomes 0922***444.
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_point_transfer_success_content_gift, 2, "0922***444")));
    }

    @Test
    public void transferRefusesBadCountAndWrongRecipients() {
        // parseAppIdFromQrCode takes the app id out of the full member code and gives null for a
        // bare app id and for a code whose app id starts with X.
        assertEquals("S000000002", Converter.parseAppIdFromQrCode(RewardSteps.RECIPIENT_QR));
        assertNull(Converter.parseAppIdFromQrCode("S000000002"));
        assertNull(Converter.parseAppIdFromQrCode("SGM1" + "0".repeat(29) + "X000000002"));

        openGiftList();
        tapInRow("滿千送百券", R.id.btn_transfer);
        AppHost.type("input_count", "4"); // only 3 available
        AppHost.tap("btn_scan_qr_code");
        // Too large a count keeps the member on the method screen instead of opening the scanner.
        assertEquals(GiftTransferMethodSelectActivity.class, AppHost.current().getClass());

        AppHost.type("input_count", "1");
        AppHost.tap("btn_enter_info");
        AppHost.type("input_phone", "0922333444");
        AppHost.type("input_id_no_last_digits", "11111");
        AppHost.tap("btn_do_transfer");
        confirmPassword();
        // A wrong ID tail, 11111 against 56782, is refused after the password step.
        assertTrue(dialogText(), dialogText().contains("身分證字號末碼不符"));
        AppHost.press("ok");

        AppHost.tap("btn_scan_qr_code");
        confirmPassword();
        // Text that is not a member code leaves the scanner open; a well-formed code with an
        // unknown app id goes on and is answered with no such recipient.
        scan("not a member code");
        assertEquals(ScanBarcodeActivity.class, AppHost.current().getClass());
        scan("SGM1" + "0".repeat(29) + "S999999999" + "0000");
        assertTrue(dialogText(), dialogText().contains("查無受贈人"));
    }
}
