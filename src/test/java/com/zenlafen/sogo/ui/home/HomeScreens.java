package com.zenlafen.sogo.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.welcome.SplashActivity;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * What a user does on the home area's screens that AppHost has no step for: the shown view of an
 * id (tabs keep hidden fragments with the same ids), rows of lists, the branch popup, the buttons
 * of pages inside web views, and going back to the screen underneath.
 */
public final class HomeScreens {

    private HomeScreens() {
    }

    /** Logs the member in, starts the app as the launcher does and closes the branch announcement. */
    public static void home(String phone, String idNumber, String password) {
        AppHost.login(phone, idNumber, password);
        AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        closeAnnouncement();
    }

    public static void home() {
        home("0912345678", "A123456789", "abc12345");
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
        return (WebView) AppHost.view(AppHost.current().getWindow().getDecorView(), "web_view");
    }

    /** The address the current screen's web view shows. */
    public static String pageUrl() {
        return shadowOf(page()).getLastLoadedUrl();
    }

    /** The last page handed to a browser outside the app. */
    public static String browser() {
        return AppHost.outside().isEmpty() ? null : AppHost.outside().get(AppHost.outside().size() - 1).getDataString();
    }

    /** The view with this id that the user sees on the current screen. */
    public static View shown(String id) {
        View found = shown(AppHost.current().getWindow().getDecorView(),
                AppHost.app().getResources().getIdentifier(id, "id", AppHost.app().getPackageName()));
        if (found == null) throw new IllegalArgumentException("no shown view " + id);
        return found;
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void tapShown(String id) {
        shown(id).performClick();
        AppHost.settle();
    }

    public static String text(String id) {
        return ((TextView) shown(id)).getText().toString();
    }

    /** Everything the current screen and its showing dialog say. */
    public static String screen() {
        Dialog dialog = AppHost.dialog();
        return AppHost.texts(AppHost.current().getWindow().getDecorView())
                + (dialog == null ? "" : " || " + AppHost.texts(dialog.getWindow().getDecorView()));
    }

    /** Taps the text (a button with no id, a list row ...) that the screen shows. */
    public static void tapText(String text) {
        row(AppHost.current().getWindow().getDecorView(), text).performClick();
        AppHost.settle();
    }

    private static View row(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return view.getParent() instanceof RecyclerView ? view : found;
            }
        }
        return null;
    }

    /** The row of a list that shows this text. */
    public static View row(String listId, String text) {
        RecyclerView list = (RecyclerView) shown(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new IllegalArgumentException("no row " + text + " in " + listId);
    }

    public static void tapRow(String listId, String text) {
        row(listId, text).performClick();
        AppHost.settle();
    }

    /** Picks a branch in the popup list the branch selector opened. */
    public static void pickBranch(String name) {
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 600, content.getMeasuredHeight());
        RecyclerView list = content.findViewById(R.id.rv_branch_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).equals(name)) {
                list.getChildAt(i).performClick();
                AppHost.settle();
                return;
            }
        }
        throw new IllegalArgumentException("no branch " + name + " in " + AppHost.texts(content));
    }

    /** The back key, returning to the screen underneath (which is then not the task's root). */
    public static void back() {
        shadowOf(AppHost.current()).setIsTaskRoot(false);
        AppHost.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.settle();
    }

    /** The drawable resource an image view shows. */
    public static String image(String id) {
        int res = shadowOf(((android.widget.ImageView) shown(id)).getDrawable()).getCreatedFromResId();
        return AppHost.app().getResources().getResourceEntryName(res);
    }
}
