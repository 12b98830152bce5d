/*
 * Checks the parking tab in three parts. First, free spaces per lot for the chosen branch. Second,
 * looking up a car by plate and adding deduction time by scanning a receipt. Third, the online
 * shop choice opening outside the app with the member's token. Each test resets the backend and
 * starts from HomeScreens.home, and the tall screen qualifier gives the lot list room to be laid
 * out.
 */
package com.zenlafen.sogo.ui.home;

import static com.zenlafen.sogo.host.AppHost.browser;
import static com.zenlafen.sogo.host.AppHost.screen;
import static com.zenlafen.sogo.host.AppHost.text;
import static com.zenlafen.sogo.ui.home.HomeScreens.home;
import static com.zenlafen.sogo.ui.home.HomeScreens.pageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ParkingFragmentTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    @Test
    public void freeSpacesPerLotOfTheChosenBranch() {
        home();
        AppHost.tap("btn_tab_parking");
        assertEquals("台北 剩餘車位", text("label_total_remaining_info"));
        // Each lot shows its name next to its free count, here 119 for the first branch's lot.
        assertTrue(screen().contains("忠孝館 | 119"));

        AppHost.pickBranch("天母店");
        assertEquals("天母 剩餘車位", text("label_total_remaining_info"));
        assertEquals("200", text("text_total_remaining_info"));

        // Tapping in the 天母店 row opens that branch's own parking page, under BRANCH_TM.
        AppHost.tapInRow("parking_info_list", "天母店", 0);
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        assertEquals("https://app.store.example/web/BRANCH_TM/parking", pageUrl());
    }

    @Test
    public void lookUpACarThenEarnDeductionTimeWithAReceipt() {
        home();
        AppHost.tap("btn_tab_parking");
        AppHost.tap("tab_park_discount");
        // An unknown plate is queried twice in a row, so the not-found dialog has to come back
        // after it has been closed.
        for (int query = 0; query < 2; query++) {
            AppHost.type("input_plate_num", "XYZ9999");
            AppHost.tap("btn_query_car_parking_info");
            assertTrue(screen().contains("查無停車紀錄"));
            AppHost.press("ok");
        }
        // a double tap sends two queries: their two answers show one dialog, closed by one confirm
        AppHost.view("btn_query_car_parking_info").performClick();
        AppHost.view("btn_query_car_parking_info").performClick();
        AppHost.settle();
        AppHost.press("ok");
        assertFalse(screen().contains("查無停車紀錄"));

        AppHost.type("input_plate_num", "abc1234");
        AppHost.tap("btn_query_car_parking_info");
        assertEquals("Plaza 忠孝館", text("tv_branch_name"));
        assertEquals("0.0", text("text_deduction_time"));

        AppHost.tap("btn_register_purchase");
        String sale = AppHost.backend("POST", "/_test/pos/invoice", "{\"branchId\":\"BRANCH_JS\",\"amount\":2500}");
        // Pulls the qr field's value out of the backend's JSON reply; (?s) lets .* run over line
        // breaks, and \w+ takes the code up to its closing quote.
        String qr = sale.replaceAll("(?s).*\"qr\"\\s*:\\s*\"(\\w+)\".*", "$1");
        AppHost.scan(qr);
        assertEquals(HomeActivity.class, AppHost.current().getClass());
        assertTrue(screen().contains("消費登錄成功"));
        // A receipt of 2500 at this branch raises the deduction time from 0.0 to 2.0.
        assertEquals("2.0", text("text_deduction_time"));
    }

    @Test
    public void theOnlineShopOpensWithTheMembersToken() {
        home();
        AppHost.tap("btn_tab_parking");
        AppHost.pickBranch("線上購物");
        // The shop's address goes to the browser, not to an in-app page, and it carries
        // auth_token.
        assertTrue(browser(), browser().contains("auth_token=") && browser().contains("department-store.example"));
    }
}
