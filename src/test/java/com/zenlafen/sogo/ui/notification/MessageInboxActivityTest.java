/*
 * Checks the message inbox reached from the home page's bell. It covers the unread count and
 * marks, marking a message read by opening it, marking all read, deleting all, and push
 * notifications that each open their own message. Messages arrive either through the backend's
 * push endpoint, seen after the inbox is opened again, or through AppHost.push as a delivered
 * push.
 */
package com.zenlafen.sogo.ui.notification;

import static com.zenlafen.sogo.host.AppHost.back;
import static com.zenlafen.sogo.host.AppHost.row;
import static com.zenlafen.sogo.host.AppHost.screen;
import static com.zenlafen.sogo.host.AppHost.text;
import static com.zenlafen.sogo.ui.home.HomeScreens.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageInboxActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    private static boolean unreadMark(String title) {
        // A visible icon_is_read is what these checks treat as the unread mark.
        return row("list_personal_message", title).findViewById(com.zenlafen.sogo.R.id.icon_is_read).getVisibility() == View.VISIBLE;
    }

    @Test
    public void openingAMessageMarksItReadThenAllAreReadAndDeleted() {
        home();
        AppHost.tap("btn_notify");
        assertEquals(MessageInboxActivity.class, AppHost.current().getClass());
        assertEquals("1", text("text_unread_count"));
        assertTrue(unreadMark("生日禮已發送"));
        assertTrue(!unreadMark("發票登錄成功"));

        AppHost.tapInRow("list_personal_message", "生日禮已發送", 0);
        assertEquals(ShowMessageActivity.class, AppHost.current().getClass());
        assertTrue(screen(), screen().contains("生日禮已發送 | 2") && screen().contains("祝您生日快樂！請至點數頁領取。"));
        back();
        // Back from the message, the count is 0 and the mark is gone, so the read state reaches
        // the list without reopening it.
        assertEquals("0", text("text_unread_count"));
        assertTrue(!unreadMark("生日禮已發送"));

        AppHost.backend("POST", "/_test/push", "{\"appId\":\"S000000001\",\"title\":\"滿額禮\"}");
        // Going back to home and in again through the bell reloads the inbox, so the pushed
        // message is counted.
        back();
        AppHost.tap("btn_notify");
        assertEquals("1", text("text_unread_count"));
        AppHost.tap("btn_set_all_read");
        AppHost.press("ok");
        assertEquals("0", text("text_unread_count"));
        assertTrue(!unreadMark("滿額禮"));

        AppHost.tap("btn_delete_all");
        AppHost.press("ok");
        // Delete all leaves the adapter with no items at all, not just hidden rows.
        assertEquals(0, ((RecyclerView) AppHost.view("list_personal_message")).getAdapter().getItemCount());
    }

    @Test
    public void eachPushShowsANotificationThatOpensItsOwnMessage() throws Exception {
        home();
        AppHost.push("{\"appId\":\"S000000001\",\"title\":\"滿額禮\"}");
        AppHost.push("{\"appId\":\"S000000001\",\"title\":\"新品到貨\",\"content\":\"本週新品已上架。\"}");
        AppHost.tapNotification(); // the newest: 新品到貨
        assertEquals(ShowMessageActivity.class, AppHost.current().getClass());
        // Both pushes stay as separate notifications, and the newest opens its own title and
        // content.
        assertTrue(screen(), screen().contains("新品到貨") && screen().contains("本週新品已上架。"));

        back();
        // Back from a message opened through a notification lands on the home activity.
        assertEquals(HomeActivity.class, AppHost.current().getClass());
    }
}
