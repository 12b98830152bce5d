/*
 * Checks the home page's first tab: the member and branch header with its announcement dialog, the
 * banners, grids and shortcuts and where they lead, and switching branch. It also covers a
 * redirect deep link and the greeting by time of day. The tall screen qualifier gives the page
 * room so views far down it are laid out. Each test resets the backend, then reaches home either
 * through HomeScreens.home or by starting the splash activity itself.
 */
package com.zenlafen.sogo.ui.home;

import static com.zenlafen.sogo.host.AppHost.back;
import static com.zenlafen.sogo.host.AppHost.browser;
import static com.zenlafen.sogo.host.AppHost.screen;
import static com.zenlafen.sogo.host.AppHost.text;
import static com.zenlafen.sogo.ui.home.HomeScreens.home;
import static com.zenlafen.sogo.ui.home.HomeScreens.pageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.model.SwipeBannerInfo;
import com.zenlafen.sogo.ui.common.SOGODialog;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.welcome.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class IndexFragmentTest {

    @Before
    public void reset() {
        AppHost.backend("POST", "/_test/reset", "{}");
    }

    @Test
    public void indexShowsTheMemberAndTheBranchWithItsAnnouncement() {
        AppHost.memberLoggedIn();
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));

        Dialog announcement = AppHost.dialog();
        WebView page = announcement.getWindow().getDecorView().findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("B3 停車場整修"));
        // Calls without a type, whether empty JSON or an empty string, must leave the dialog open;
        // closeAnnouncement sends type 0, which closes it.
        AppHost.pageCalls("Android", "buttonEvent", "{}"); // no type: no button acts
        AppHost.pageCalls("Android", "buttonEvent", "");
        assertTrue(announcement.isShowing());
        HomeScreens.closeAnnouncement();
        assertNull("nothing covers the page once it has loaded", AppHost.dialog());

        assertEquals(HomeActivity.class, AppHost.current().getClass());
        String shown = screen();
        assertTrue(shown, shown.contains("SOGO 忠孝館") && shown.contains("小明") && shown.contains("VIP 會員")
                && shown.contains("1,200") && shown.contains("800") && shown.contains("500"));
        // The start of the greeting depends on the clock, so only its fixed ending is checked
        // here.
        assertTrue(text("tv_greeting").endsWith(" 歡迎您"));
        assertEquals(2, ((ViewPager) AppHost.view("pager_banner_slider")).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) AppHost.view("list_action")).getAdapter().getItemCount());
        // getCreatedFromResId gives the resource the bell's drawable came from, and it is turned
        // into its entry name so the check can compare names.
        int bell = shadowOf(((ImageView) AppHost.view("btn_notify")).getDrawable()).getCreatedFromResId();
        assertEquals("unread messages ring the bell", "ic_bell_unread_white", AppHost.app().getResources().getResourceEntryName(bell));
    }

    @Test
    public void announcementWithColourCodesAndPercentsReachesThePageWhole() {
        home();
        String notes = "<p style='color:#c00'>會員 9% 回饋</p>";
        // A colour code's '#' and the '%' in the text are both characters with a meaning in a data
        // URL, so the test uses both.
        Dialog dialog = SOGODialog.webViewDialog(AppHost.current(), notes, null);
        dialog.show();
        // the web view reads loadData's text as a data URL: up to a '#', then percent-decoded
        String data = shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadData().data;
        // Splitting at '#' and decoding must give back the whole HTML, which only holds if both
        // characters reach the view escaped.
        assertEquals(notes, Uri.decode(data.split("#")[0]));
    }

    @Test
    public void switchingBranchChangesTheContentAndIsKept() throws Exception {
        home();
        AppHost.pickBranch("天母店");

        assertEquals("SOGO 天母店", text("tv_select_branch"));
        // The second branch has one banner where the first has two, so the count shows that the
        // content was reloaded, not just the title.
        assertEquals(1, ((ViewPager) AppHost.view("pager_banner_slider")).getAdapter().getCount());

        // A restart followed by a fresh launcher start must show the same branch, so the choice
        // outlives the running app.
        AppHost.restart();
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals("SOGO 天母店", text("tv_select_branch"));
    }

    @Test
    public void aRedirectLinkOpensItsPageOnceAndIsUsedUp() {
        AppHost.memberLoggedIn();
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("storeapp://app/iotecsso?redirect_url=https%3A%2F%2Fapp.store.example%2Fweb%2Fshop")));
        assertEquals(HomeActivity.class, AppHost.current().getClass());
        // Exactly one intent left the app, so the link was opened once.
        assertEquals(1, AppHost.outside().size());
        assertTrue(browser(), browser().contains("redirect_url=https%3A%2F%2Fapp.store.example%2Fweb%2Fshop"));
        // a home page built again from this intent (a turned phone) finds no link to open again
        assertNull(AppHost.current().getIntent().getStringExtra(HomeActivity.EXTRA_REDIRECT_URL));
    }

    /** The banner picture whose banner has this isSSO flag. */
    private static View banner(String isSSO) {
        ViewPager banners = (ViewPager) AppHost.view("pager_banner_slider");
        for (int i = 0; i < banners.getChildCount(); i++) {
            View picture = banners.getChildAt(i).findViewById(R.id.im_banner);
            // Each picture carries its banner's data under the banner_info tag, and isSSO is
            // compared as a string, "0" or "1" in these tests.
            if (isSSO.equals(((SwipeBannerInfo) picture.getTag(R.id.banner_info)).getIsSSO())) return picture;
        }
        // Only the pages the pager has created are searched, so a banner not laid out counts as
        // missing.
        throw new IllegalArgumentException("no banner");
    }

    @Test
    public void bannersStopSlidingOnceTheHomePageIsGone() {
        home();
        ViewPager banners = (ViewPager) AppHost.view("pager_banner_slider");
        // The pager was fetched before back, so it can still be read after the home page is gone.
        back(); // the app closes
        AppHost.advance(Duration.ofSeconds(1));
        // One second passes first so a slide already under way can finish; after that, seven
        // one-second steps must leave the page unchanged.
        int page = banners.getCurrentItem();
        for (int second = 0; second < 7; second++) {
            AppHost.advance(Duration.ofSeconds(1));
            assertEquals(page, banners.getCurrentItem());
        }
    }

    @Test
    public void bannersGridsNewsAndServiceOpenTheirPages() {
        home();
        banner("0").performClick(); // opened in the app
        AppHost.settle();
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        assertEquals("https://app.store.example/web/BRANCH_JS/anniversary", pageUrl());
        back();

        banner("1").performClick(); // single sign-on
        AppHost.settle();
        // The single sign-on banner's address carries an auth_token and its target URL-encoded,
        // which is why the slash shows as %2F.
        assertTrue(pageUrl(), pageUrl().contains("auth_token=") && pageUrl().contains("BRANCH_JS%2Fmember"));
        back();

        AppHost.tap("im_dynamic_wide");
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        back();
        AppHost.tap("im_dynamic_side_2");
        // This grid item goes to the browser, while the wide one opens an in-app page.
        assertTrue(browser(), browser().startsWith("https://app.store.example/web/"));

        ((RecyclerView) AppHost.view("list_action")).getChildAt(0).performClick();
        AppHost.settle();
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        back();

        AppHost.tap("fab_customer_service");
        // The customer service link carries the branch and app ids as query parameters.
        assertTrue(browser(), browser().startsWith("https://app.store.example/web/ia?branchId=BRANCH_JS&appId=S000000001"));
    }

    /** The greeting a phone gives while its clock reads this minute: its time zone is moved there. */
    private static String greetingAt(String minute) {
        LocalTime target = LocalTime.parse(minute);
        while (true) {
            // Takes the minutes from UTC now to the target, folded into -720..719 so they fit a
            // zone offset. Example: at 23:50 UTC for 00:10, 10 - 1430 + 720 = -700, floorMod gives
            // 740, and 740 - 720 = 20, so the zone becomes UTC+00:20.
            int offset = Math.floorMod(target.toSecondOfDay() / 60 - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60 + 720, 1440) - 720;
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
            String greeting = new GreetingProvider().getGreetingMessage();
            // The greeting is kept only if the local clock still reads the target minute after it
            // was made; otherwise the minute has turned and the loop tries again.
            if (LocalTime.now().getHour() == target.getHour() && LocalTime.now().getMinute() == target.getMinute()) return greeting;
        }
    }

    @Test
    public void greetingFollowsTheHourToTheMinute() {
        // greetingAt changes the default zone for the whole JVM, so the phone's zone is saved here
        // and set back at the end.
        TimeZone phone = TimeZone.getDefault();
        // Checks the boundaries to the minute: 05:00 through 12:00 is morning, 12:01 through 18:00
        // is afternoon, and 18:01 through 04:59 is evening.
        assertEquals("晚安!", greetingAt("04:59"));
        assertEquals("早安!", greetingAt("05:00"));
        assertEquals("早安!", greetingAt("12:00"));
        assertEquals("午安!", greetingAt("12:01"));
        assertEquals("午安!", greetingAt("18:00"));
        assertEquals("晚安!", greetingAt("18:01"));
        TimeZone.setDefault(phone);
    }
}
