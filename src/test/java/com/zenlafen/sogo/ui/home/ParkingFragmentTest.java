package com.zenlafen.sogo.ui.home;

import static com.zenlafen.sogo.ui.home.HomeScreens.back;
import static com.zenlafen.sogo.ui.home.HomeScreens.browser;
import static com.zenlafen.sogo.ui.home.HomeScreens.home;
import static com.zenlafen.sogo.ui.home.HomeScreens.pageUrl;
import static com.zenlafen.sogo.ui.home.HomeScreens.screen;
import static com.zenlafen.sogo.ui.home.HomeScreens.tapShown;
import static com.zenlafen.sogo.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;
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
        assertTrue(screen().contains("忠孝館 | 119"));

        tapShown("cl_select_branch");
        HomeScreens.pickBranch("天母店");
        assertEquals("天母 剩餘車位", text("label_total_remaining_info"));
        assertEquals("200", text("text_total_remaining_info"));

        HomeScreens.tapRow("parking_info_list", "天母店");
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        assertEquals("https://app.store.example/web/BRANCH_TM/parking", pageUrl());
    }

    @Test
    public void lookUpACarThenEarnDeductionTimeWithAReceipt() {
        home();
        AppHost.tap("btn_tab_parking");
        tapShown("tab_park_discount");
        for (int query = 0; query < 2; query++) {
            AppHost.type("input_plate_num", "XYZ9999");
            tapShown("btn_query_car_parking_info");
            assertTrue(screen().contains("查無停車紀錄"));
            AppHost.press("ok");
        }

        AppHost.type("input_plate_num", "abc1234");
        tapShown("btn_query_car_parking_info");
        assertEquals("Plaza 忠孝館", text("tv_branch_name"));
        assertEquals("0.0", text("text_deduction_time"));

        tapShown("btn_register_purchase");
        String sale = AppHost.backend("POST", "/_test/pos/invoice", "{\"branchId\":\"BRANCH_JS\",\"amount\":2500}");
        String qr = sale.replaceAll("(?s).*\"qr\"\\s*:\\s*\"(\\w+)\".*", "$1");
        ((ScanBarcodeActivity) AppHost.current()).barcodeResult(new BarcodeResult(new Result(qr, null, null, BarcodeFormat.QR_CODE), null));
        AppHost.settle();
        assertEquals(HomeActivity.class, AppHost.current().getClass());
        assertTrue(screen().contains("消費登錄成功"));
        assertEquals("2.0", text("text_deduction_time"));
    }

    @Test
    public void theOnlineShopOpensWithTheMembersToken() {
        home();
        AppHost.tap("btn_tab_parking");
        tapShown("cl_select_branch");
        HomeScreens.pickBranch("線上購物");
        assertTrue(browser(), browser().contains("auth_token=") && browser().contains("department-store.example"));
    }
}
