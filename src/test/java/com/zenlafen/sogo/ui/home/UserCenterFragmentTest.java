/*
 * Checks the member centre tab: the member's name with a masked phone number, then that each
 * settings row opens its own screen and the privacy row opens the privacy page in the app's web
 * view.
 */
package com.zenlafen.sogo.ui.home;

import static com.zenlafen.sogo.host.AppHost.back;
import static com.zenlafen.sogo.ui.home.HomeScreens.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.account.AccountSettingActivity;
import com.zenlafen.sogo.ui.account.ChangePwdActivity;
import com.zenlafen.sogo.ui.account.SetInvoiceCarrierActivity;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.misc.HGPaySettingActivity;
import com.zenlafen.sogo.ui.misc.NotificationSettingActivity;
import com.zenlafen.sogo.ui.purchase.PurchaseRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    @Test
    public void memberCentreRowsOpenTheirScreens() {
        home();
        AppHost.tap("btn_tab_user_center");
        // The phone number keeps its first four and last three digits, so 0912345678 shows as
        // 0912***678.
        assertTrue(AppHost.screen(), AppHost.screen().contains("小明 | 0912***678"));

        // Each pair holds a row's view id and the activity it must bring up; back after each one
        // returns to the tab so the next row can be tapped.
        Object[][] rows = {{"btn_purchase_record", PurchaseRecordActivity.class}, {"btn_invoice_carrier", SetInvoiceCarrierActivity.class},
                {"btn_notification_setting", NotificationSettingActivity.class}, {"btn_hg_pay_setting", HGPaySettingActivity.class},
                {"btn_change_pwd", ChangePwdActivity.class}, {"btn_account_setting", AccountSettingActivity.class}};
        for (Object[] row : rows) {
            AppHost.tap((String) row[0]);
            assertEquals(row[1], AppHost.current().getClass());
            back();
        }
        AppHost.tap("btn_privacy");
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        // The privacy page must load CommonConstants.URL_PRIVACY exactly as it is.
        assertEquals(CommonConstants.URL_PRIVACY, HomeScreens.pageUrl());
    }
}
