/*
 * Drives the redeem preview screen for a logged-in member: redeeming one reward from its row, and
 * redeeming all of them after a confirmation. Redeemed rewards are then looked for in the gift
 * list. A second redeem-all with nothing left must end in a notice, not a redeem.
 */
package com.zenlafen.sogo.ui.purchase;

import static com.zenlafen.sogo.host.AppHost.dialogText;
import static com.zenlafen.sogo.host.AppHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.gift.GiftListActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedeemPreviewActivityTest {

    @Before
    public void reset() {
        AppHost.memberLoggedIn();
    }

    private static String events() {
        return String.join(" / ", rows("list_redeem_event"));
    }

    @Test
    public void oneRewardIsRedeemedAndShowsInTheGiftList() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("btn_tab_exchange");
        AppHost.tap("btn_preview_redeem");
        assertEquals(RedeemPreviewActivity.class, AppHost.current().getClass());
        // Each row shows its event, and the food event also shows the coupon it gives.
        assertTrue(events(), events().contains("單筆滿3000送200") && events().contains("美食滿千送百 | 美食折價券"));

        AppHost.tapInRow("list_redeem_event", "單筆滿3000送200", R.id.btn_redeem);
        assertTrue(dialogText(), dialogText().contains("兌換成功"));
        // After the redeem, the event row shows the gift it gave, the branches where it applies
        // and the amount it can offset.
        assertTrue(events(), events().contains("200元購物金 | 適用分店：忠孝館、復興館、敦化館 | 可折抵 NT$0"));
        AppHost.press("cancel"); // "view my gifts"
        assertEquals(GiftListActivity.class, AppHost.current().getClass());
        assertTrue(String.join(" / ", rows("list_gift")), String.join(" / ", rows("list_gift")).contains("200元購物金"));
    }

    @Test
    public void redeemAllAsksFirstThenRedeemsEveryReward() {
        AppHost.start(RedeemPreviewActivity.class, new Intent());
        AppHost.tap("btn_all_redeem");
        assertTrue(dialogText(), dialogText().contains(AppHost.app().getString(R.string.dialog_confirm_to_redeem_all_title)));
        AppHost.press("ok");
        assertTrue(dialogText(), dialogText().contains("兌換成功"));
        AppHost.press("ok");
        // Once everything is redeemed, every remaining event row must show the not-yet-redeemable
        // text.
        assertTrue(events(), rows("list_redeem_event").stream().allMatch(row -> row.contains("尚未可兌換")));

        // nothing is left to redeem
        AppHost.tap("btn_all_redeem");
        AppHost.press("ok");
        assertTrue(dialogText(), dialogText().contains("目前沒有可兌換的贈品"));
        AppHost.press("ok");
        // The gift list is launched directly instead of through the dialog, and settle lets it
        // load before its rows are read.
        GiftListActivity.launch(AppHost.current());
        AppHost.settle();
        assertTrue(String.join(" / ", rows("list_gift")), String.join(" / ", rows("list_gift")).contains("200元購物金"));
        // The shopping credit shows on the default tab, while the food event's coupon only shows
        // after switching to the coupon tab.
        AppHost.tap("tab_coupon");
        assertTrue(String.join(" / ", rows("list_gift")), String.join(" / ", rows("list_gift")).contains("美食折價券"));
    }
}
