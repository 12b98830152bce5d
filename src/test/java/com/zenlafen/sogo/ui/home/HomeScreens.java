/*
 * Shared steps for the home-area tests: reaching the home page with the announcement closed, and
 * finding the current screen's web view together with the address it last loaded.
 */
package com.zenlafen.sogo.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.welcome.SplashActivity;

import org.robolectric.shadows.ShadowDialog;


/** What a user does on the home area's screens that AppHost has no step for: the home page and pages in web views. */
public final class HomeScreens {

    private HomeScreens() {
    }

    /** Logs the seed member in, starts the app as the launcher does and closes the branch announcement. */
    public static void home() {
        AppHost.memberLoggedIn();
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        closeAnnouncement();
    }

    /** The announcement page's own close button: it calls Android.buttonEvent({type:0}). */
    public static void closeAnnouncement() {
        // Every dialog shown so far is scanned, and only one that is still showing and holds a web
        // view gets the close call, so a run without an announcement does nothing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View page = dialog.getWindow().getDecorView().findViewById(R.id.web_view);
            if (page != null && dialog.isShowing()) AppHost.pageCalls("Android", "buttonEvent", "{\"type\":0}");
        }
    }

    public static WebView page() {
        return (WebView) AppHost.view("web_view");
    }

    /** The address the current screen's web view shows. */
    public static String pageUrl() {
        // This is the shadow's last loaded URL, so content put in through loadData does not show
        // up here.
        return shadowOf(page()).getLastLoadedUrl();
    }
}
