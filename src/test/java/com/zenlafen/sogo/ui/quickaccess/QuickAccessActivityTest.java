/*
 * Covers the quick access shortcuts: the row on the home screen, the editor opened from its last
 * item, and where each shortcut leads. In the editor each shortcut row has an add or a delete
 * button, and the count must stay between four and seven. Rows can be reordered by dragging, and
 * saving returns home with the new order. The backend is reset before each test, so every test
 * starts from the four default shortcuts.
 */
package com.zenlafen.sogo.ui.quickaccess;

import static com.zenlafen.sogo.host.AppHost.back;
import static com.zenlafen.sogo.host.AppHost.row;
import static com.zenlafen.sogo.host.AppHost.screen;
import static com.zenlafen.sogo.ui.home.HomeScreens.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.club.ClubMembershipActivity;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.event.EventActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.ui.home.HomeScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class QuickAccessActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    /**
     * Clicks the add or delete button inside the editor row that shows this shortcut, then waits
     * for the list to update.
     */
    private static void toggle(String shortcut, String button) {
        AppHost.view(row("rv_list", shortcut), button).performClick();
        AppHost.settle();
    }

    /**
     * The home row's item texts in order; the last one is the edit entry.
     */
    private static String indexRow() {
        return AppHost.texts(AppHost.view("rv_quick_access"));
    }

    @Test
    public void customisedShortcutsKeepFourToSevenAndShowInTheirOrder() throws Exception {
        home();
        assertEquals("我的會員 | 線上DM | 禮賓會 | 餐飲服務 | 自訂編輯", indexRow());
        AppHost.tapInRow("rv_quick_access", "自訂編輯", 0);
        assertEquals(QuickAccessActivity.class, AppHost.current().getClass());

        // Removing one of the four defaults would go below the minimum, so a notice appears and
        // the count stays at four.
        toggle("禮賓會", "im_delete");
        assertTrue(screen().contains("請至少保留 4 個捷徑"));
        AppHost.press("ok");
        toggle("活動資訊", "im_add");
        toggle("遊戲專區", "im_add");
        toggle("消費贈獎", "im_add");
        toggle("樓層導覽", "im_add");
        // Three adds bring the count from four to seven, so the fourth add, 樓層導覽, is refused with
        // the maximum notice.
        assertTrue(screen().contains("最多可加入 7 個捷徑"));
        AppHost.press("ok");
        // At seven, removing 禮賓會 is allowed, which leaves six shortcuts.
        toggle("禮賓會", "im_delete");

        // a long press drags 遊戲專區 (row 6) up to the top: the header (row 0) stops it at row 1
        AppHost.move("rv_list", 6, 0);
        AppHost.tap("btn_save");
        assertEquals(HomeActivity.class, AppHost.current().getClass());
        assertTrue(indexRow(), indexRow().startsWith("遊戲專區 | 我的會員 | 線上DM | 餐飲服務 | 消費贈獎 | 活動資訊"));
        // Seven items: the six saved shortcuts plus the edit entry.
        assertEquals(7, ((RecyclerView) AppHost.view("rv_quick_access")).getAdapter().getItemCount());
    }

    @Test
    public void aFastDragMovesTheRowAsTheListShowsIt() {
        home();
        AppHost.tapInRow("rv_quick_access", "自訂編輯", 0);
        // the touch helper reports a target two rows on: 我的會員 (row 1) is dragged onto 禮賓會 (row 3)
        ((QuickAccessMultiTypeAdapter) ((RecyclerView) AppHost.view("rv_list")).getAdapter()).onItemMove(1, 3);
        AppHost.settle();
        assertTrue(screen(), screen().contains("我的捷徑 | 線上DM | 禮賓會 | 我的會員 | 餐飲服務"));
        AppHost.tap("btn_save");
        assertTrue(indexRow(), indexRow().startsWith("線上DM | 禮賓會 | 我的會員 | 餐飲服務"));
    }

    @Test
    public void shortcutsOpenTheirTargetsAndTheGameGetsTheMembersToken() {
        home();
        AppHost.tapInRow("rv_quick_access", "我的會員", 0);
        assertEquals(ClubMembershipActivity.class, AppHost.current().getClass());
        back();
        AppHost.tapInRow("rv_quick_access", "線上DM", 0);
        // 線上DM opens the dm page of the branch the app has selected.
        assertEquals("https://app.store.example/web/BRANCH_JS/dm", HomeScreens.pageUrl());
        back();

        AppHost.tapInRow("rv_quick_access", "自訂編輯", 0);
        toggle("活動資訊", "im_add");
        toggle("遊戲專區", "im_add");
        AppHost.tap("btn_save");
        AppHost.tapInRow("rv_quick_access", "活動資訊", 0);
        assertEquals(EventActivity.class, AppHost.current().getClass());
        back();

        AppHost.tapInRow("rv_quick_access", "遊戲專區", 0);
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        assertEquals("https://app.store.example/web/BRANCH_JS/game", HomeScreens.pageUrl());
        // The game page calls the app through the "android" bridge's action method with a GetToken
        // request that names onToken as its callback.
        AppHost.pageCalls("android", "action",
                "AppUtil://{\"Action\":\"GetToken\",\"CallBackFunction\":\"onToken\",\"Data\":\"\"}");
        // The app answers by loading a javascript: URL that calls onToken, so that URL is the
        // page's latest one.
        String reply = HomeScreens.pageUrl();
        assertTrue(reply, reply.startsWith("javascript:onToken(") && reply.contains("\"Token\":\"AK-S000000001\""));
    }
}
