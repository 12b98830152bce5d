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

import java.lang.reflect.Method;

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
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View page = dialog.getWindow().getDecorView().findViewById(R.id.web_view);
            if (page != null && dialog.isShowing()) pageCalls((WebView) page, "Android", "buttonEvent", "{\"type\":0}");
        }
    }

    /** A page's script calling a method of the object the app gave it as window.NAME. */
    public static void pageCalls(WebView page, String name, String method, String argument) {
        Object bridge = shadowOf(page).getJavascriptInterface(name);
        try {
            Method call = bridge.getClass().getMethod(method, String.class);
            call.setAccessible(true);
            call.invoke(bridge, argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppHost.settle();
    }

    public static WebView page() {
        return (WebView) AppHost.view("web_view");
    }

    /** The address the current screen's web view shows. */
    public static String pageUrl() {
        return shadowOf(page()).getLastLoadedUrl();
    }
}
