/*
 * Drives the home activity's drawer, in-app web pages, store search and safety prompts against a
 * backend that is reset before each test. Each test reaches home through HomeScreens.home, then
 * checks which activity comes to the front. For links sent outside the app, it checks the address
 * read back through AppHost.browser. Robolectric's checkActivities switch decides whether starting
 * an intent that no activity handles throws. The tests use it to model a phone with no app for a
 * link.
 */
package com.zenlafen.sogo.ui.home;

import static com.zenlafen.sogo.host.AppHost.back;
import static com.zenlafen.sogo.host.AppHost.browser;
import static com.zenlafen.sogo.host.AppHost.screen;
import static com.zenlafen.sogo.ui.home.HomeScreens.home;
import static com.zenlafen.sogo.ui.home.HomeScreens.pageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.branch.StoreSearchActivity;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.misc.AboutUsActivity;
import com.zenlafen.sogo.ui.misc.VersionInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void reset() {
        // Posting to the reset endpoint restores the backend's seed data, so each test starts from
        // the same member, branches and records whatever order the tests run in.
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    private static void drawer(String item) {
        ((HomeActivity) AppHost.current()).toggleNavigationView(null);
        AppHost.settle();
        AppHost.tap(item);
    }

    @Test
    public void drawerOpensAboutStoreInfoVersionAndService() {
        home();
        drawer("tv_about");
        assertEquals(AboutUsActivity.class, AppHost.current().getClass());
        AppHost.tap("tv_threads");
        assertEquals("https://app.store.example/web/BRANCH_JS/threads", browser());
        // The about screen must stay in front while this check is on, so the app must not send out
        // a link that no app can open.
        shadowOf(AppHost.app()).checkActivities(true); // no app on the device opens the link
        AppHost.tap("tv_about");
        assertEquals(AboutUsActivity.class, AppHost.current().getClass());
        // Turning the check off again keeps the later outside links in this test from throwing.
        shadowOf(AppHost.app()).checkActivities(false);
        back();

        ((HomeActivity) AppHost.current()).toggleNavigationView(null);
        AppHost.tap("tv_mall_first");
        AppHost.tap("tv_business_info");
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        assertTrue(screen().contains("店家資訊"));
        assertEquals("https://app.store.example/web/BRANCH_JS/storeInfo", pageUrl());
        back();

        drawer("tv_version");
        assertEquals(VersionInfoActivity.class, AppHost.current().getClass());
        assertTrue(screen().contains("4.0.2(3000162)"));
        AppHost.tapText("檢查更新");
        // The update button sends out a market: link, so any package id after the prefix is
        // accepted.
        assertTrue(browser(), browser().startsWith("market://details?id="));
        back();

        drawer("tv_service");
        assertTrue(browser(), browser().startsWith("https://app.store.example/web/ia?branchId=BRANCH_JS"));
    }

    @Test
    public void pagesPickFilesByExtensionAndStayWhereNoAppOpensALink() {
        home();
        WebViewActivity.launch(AppHost.current(), "https://app.store.example/web/BRANCH_JS/storeInfo");
        AppHost.settle();
        WebView page = HomeScreens.page();
        // Calls the page's chrome client as a file input asking for .pdf would; the callback does
        // nothing because only the intent sent out is checked.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, files -> { }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{".pdf"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        AppHost.settle();
        // The last intent sent outside the app carries the MIME type for the .pdf extension, so
        // the chooser filters by type rather than by extension.
        assertEquals("application/pdf", AppHost.outside().get(AppHost.outside().size() - 1).getType());

        // With no app able to dial, following the tel: link must leave the web page in front.
        shadowOf(AppHost.app()).checkActivities(true); // no dialer on the device
        AppHost.follow("tel:0227765555");
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        back();

        EMenuWebViewActivity.launch(AppHost.current(), "https://app.store.example/web/BRANCH_JS/emenu");
        AppHost.settle();
        WebView menu = HomeScreens.page();
        // An UNKNOWN_TYPE hit test means no link was under the touch.
        shadowOf(menu).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse("a script's window without a tapped link opens nothing",
                shadowOf(menu).getWebChromeClient().onCreateWindow(menu, false, false, null));
    }

    private static void search(String keyword) {
        EditText input = (EditText) AppHost.view("input_store_search");
        input.setText(keyword);
        // Both the down and the up of Enter are sent, as a key press would send them, and settle
        // then lets any activity it starts come up.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppHost.settle();
    }

    @Test
    public void storeSearchNeedsTwoCharactersAndGroupsHitsByBranch() {
        home();
        ((HomeActivity) AppHost.current()).showSearchBar(null);
        // A single character must not start a search, so the home activity stays in front.
        search("咖");
        assertEquals(HomeActivity.class, AppHost.current().getClass());

        search("咖啡");
        assertEquals(StoreSearchActivity.class, AppHost.current().getClass());
        String shown = screen();
        // The expected text runs the result count, then branch, store and floor for each hit, so
        // hits for the same store are listed under their own branch in this order.
        assertTrue(shown, shown.contains("共 2 筆結果 | 忠孝館 | 綠葉咖啡 | B2 | 敦化館 | 綠葉咖啡 | 1F"));

        AppHost.row("list_result", "綠葉咖啡").performClick();
        AppHost.settle();
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        // The row clicked opens the store page with floor=B2, which is the floor of the first hit
        // listed.
        assertEquals("https://app.store.example/web/BRANCH_JS/store?floor=B2", pageUrl());
    }

    @Test
    public void safetyPromptsWarnOfNetworkScreenshotsAndOverlays() throws Exception {
        home();
        AppHost.network(false);
        // Two seconds pass after going offline before the no-network prompt is checked.
        AppHost.advance(Duration.ofSeconds(2));
        assertTrue(screen().contains("沒有網路連線"));
        AppHost.network(true);
        // Once the network is back, the prompt is gone without a tap.
        assertNull(AppHost.dialog());

        // The first screenshot raises the prompt, and after cancel the second screenshot must
        // raise nothing.
        AppHost.screenshot();
        assertTrue(screen().contains("偵測到截圖"));
        AppHost.press("cancel"); // 不再提醒
        AppHost.screenshot();
        assertNull(AppHost.dialog());

        for (int touch = 0; touch < 2; touch++) {
            MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
            finger.id = 0;
            finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
            // Builds a one-finger touch-down flagged FLAG_WINDOW_IS_OBSCURED, the flag Android
            // sets when another window covers this one. It is sent twice so the second send checks
            // that the prompt stays away after cancel.
            MotionEvent obscured = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1,
                    new MotionEvent.PointerProperties[]{finger},
                    new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()}, 0, 0, 1, 1, 0, 0, 0,
                    MotionEvent.FLAG_WINDOW_IS_OBSCURED);
            AppHost.current().dispatchTouchEvent(obscured);
            AppHost.settle();
            if (touch == 0) {
                assertTrue(screen().contains("安全提醒"));
                AppHost.press("cancel"); // 不再提醒
            }
        }
        assertNull(AppHost.dialog());
    }
}
