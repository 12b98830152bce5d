/*
 * Robolectric test of the events screen, with the backend reset first so the seeded events are the
 * ones shown. It checks that the default category lists only events that have not ended, then
 * switches category through the dropdown's click listener and opens an event in the web view.
 */
package com.zenlafen.sogo.ui.event;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.home.HomeScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    @Test
    public void eachCategoryShowsItsLiveEventsAndAnEventOpensItsPage() {
        AppHost.start(EventActivity.class, new Intent());
        assertEquals("最新活動", AppHost.text("auto_complete_txt"));
        RecyclerView events = (RecyclerView) AppHost.view("list_event");
        assertEquals("the ended event is left out", 1, events.getAdapter().getItemCount());

        AutoCompleteTextView categories = (AutoCompleteTextView) AppHost.view("auto_complete_txt");
        assertEquals("親子", categories.getAdapter().getItem(1));
        // Calling the listener directly selects position 1, the category checked just above,
        // without opening the dropdown.
        categories.getOnItemClickListener().onItemClick(null, null, 1, 1);
        AppHost.settle();
        events.getChildAt(0).performClick();
        AppHost.settle();
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        assertEquals("https://app.store.example/web/BRANCH_JS/news/kids", HomeScreens.pageUrl());
    }
}
