/*
 * Robolectric tests of the club screens, run as a logged-in member: each test starts at the home
 * activity and taps the member level card to reach the club list, then the VIP header to reach the
 * benefits screen. Assertions check the current activity class, the row texts of the two recycler
 * views, and the URL handed to the web view through the extra.open_url intent extra.
 */
package com.zenlafen.sogo.ui.club;

import static com.zenlafen.sogo.host.AppHost.rows;
import static com.zenlafen.sogo.host.AppHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.WebViewActivity;
import com.zenlafen.sogo.ui.happygo.HPGHccListActivity;
import com.zenlafen.sogo.ui.home.HomeActivity;
import com.zenlafen.sogo.ui.sogocash.SogoCashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClubMembershipActivityTest {

    @Before
    public void setUp() {
        // Every test needs a member session, because each one starts from the member level card on
        // the home screen.
        AppHost.memberLoggedIn();
    }

    /**
     * Reads the URL the current activity was started with, so it means something only while the
     * web view is showing.
     */
    private static String openUrl() {
        return AppHost.current().getIntent().getStringExtra("extra.open_url");
    }

    private static void openClubs() {
        AppHost.start(HomeActivity.class, new Intent());
        AppHost.tap("cl_member_level");
        // Failing here when the tap led elsewhere makes later failures point at the right step.
        assertEquals(ClubMembershipActivity.class, AppHost.current().getClass());
    }

    /** The VIP benefits, opened from the header of the club list. */
    private static void openVipBenefits() {
        openClubs();
        AppHost.tap("header_vip_info");
        assertEquals(MemberBenefitsActivity.class, AppHost.current().getClass());
    }

    @Test
    public void myClubsWithTheVipHeader() {
        openClubs();
        assertEquals("VIP 會員", AppHost.text("header_vip_info/tv_title"));
        List<String> rows = rows("rc_club_membership_list");
        // Six clubs in all; the first row is a club the member already holds, so it lacks the join
        // label that the second row carries.
        assertEquals(6, rows.size());
        assertEquals("聯名卡會員", rows.get(0)); // held: no "how to join"
        assertEquals("美妝俱樂部 | 入會方式", rows.get(1));
    }

    @Test
    public void aClubNotJoinedOpensHowToJoin() {
        openClubs();
        // A zero view id is passed wherever the row itself is tapped, unlike the gift tests, which
        // pass a button's R.id.
        AppHost.tapInRow("rc_club_membership_list", "運動俱樂部", 0);
        assertEquals(WebViewActivity.class, AppHost.current().getClass());
        assertEquals("https://app.store.example/web/club/SOGO_SPORTS/join", openUrl());
    }

    @Test
    public void benefitsOfTheSelectedBranchAndAnotherBranch() {
        openVipBenefits();
        String shown = screen();
        // The benefits open on 忠孝館, so its own parking row is listed; picking another branch drops
        // that row and the list shrinks from four to three.
        assertTrue(shown, shown.contains("VIP 會員權益") && shown.contains("VIP 會員 有效期限") && shown.contains("忠孝館"));
        assertEquals(List.of("會員服務", "點數折抵購物金", "貴賓室休憩服務", "忠孝館貴賓停車優惠"), rows("rc_club_member_benefits_list"));

        AppHost.pickBranch("復興館");
        assertEquals("SOGO 復興館", AppHost.text("tv_select_branch"));
        assertEquals(List.of("會員服務", "點數折抵購物金", "貴賓室休憩服務"), rows("rc_club_member_benefits_list"));
    }

    @Test
    public void theOnlineShopBranchOpensTheShopWithItsToken() {
        openVipBenefits();
        AppHost.pickBranch("線上購物");
        String url = AppHost.browser();
        // The online shop branch leaves the app for the browser, and only the prefix of the token
        // in the callback URL is checked.
        assertTrue(url, url.contains("/sogoPlus/SogoCallback?auth_token=ey"));
    }

    @Test
    public void eachBenefitOpensItsTarget() {
        openVipBenefits();
        AppHost.tapInRow("rc_club_member_benefits_list", "會員服務", 0);
        assertEquals("https://app.store.example/web/club/SOGO_VIP/rule", openUrl());
        AppHost.back();
        AppHost.tapInRow("rc_club_member_benefits_list", "點數折抵購物金", 0);
        assertEquals(HPGHccListActivity.class, AppHost.current().getClass());
        AppHost.back();
        AppHost.tapInRow("rc_club_member_benefits_list", "忠孝館貴賓停車優惠", 0);
        assertEquals("https://app.store.example/web/club/SOGO_VIP/parking", openUrl());
        AppHost.back();
        // The second back leaves the VIP benefits for the club list, where the co-brand row opens
        // a benefits screen of its own.
        AppHost.back();

        AppHost.tapInRow("rc_club_membership_list", "聯名卡會員", 0);
        // Both benefits screens share one list id, so the toolbar title tells which club is open.
        assertEquals("聯名信用卡", AppHost.text("toolbar_title"));
        AppHost.tapInRow("rc_club_member_benefits_list", "聯名卡點數", 0);
        assertEquals(SogoCashActivity.class, AppHost.current().getClass());
    }

    @Test
    public void homeMenuReturnsHome() {
        openVipBenefits();
        AppHost.tap("action_goto_home");
        assertEquals(HomeActivity.class, AppHost.current().getClass());
        // The home action is checked from two depths: the benefits screen and then the club list
        // itself.
        AppHost.tap("cl_member_level");
        AppHost.tap("action_goto_home");
        assertEquals(HomeActivity.class, AppHost.current().getClass());
    }
}
