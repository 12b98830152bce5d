/*
 * Runs the app under Robolectric the way a device and a user would. freshStart resets process-wide
 * state before the app's onCreate. start pushes the first screen, and every later change goes
 * through settle: it steps the main looper in real time, while step moves started activities onto
 * a stack, returns results when screens finish and logs new dialogs, toasts, drawers and web
 * pages. The public helpers find views by id name or shown text, act on them and then settle, so
 * the app's reaction has run before the next call. All state is static and shared by every caller.
 */
package com.zenlafen.sogo.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.biometrics.BiometricManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.repository.HappyGoManager;
import com.zenlafen.sogo.repository.NotificationManager;
import com.zenlafen.sogo.repository.QuickAccessManager;
import com.zenlafen.sogo.repository.ScreenshotManager;
import com.zenlafen.sogo.repository.api.APIManager;
import com.zenlafen.sogo.repository.fcm.FCMService;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import androidkeystore.AndroidKeyStoreProvider;

/**
 * The Android host's part of running the app under Robolectric, shared by the launcher and the
 * tests: what a new process on a connected device gives the app before it starts, and a small
 * activity manager that starts the activities the app asks for, hands results back and shows the
 * user what each screen says.
 */
public final class AppHost {

    /** The app's singletons: a new process starts without them. */
    private static final Class<?>[] SINGLETONS = {APIManager.class, AccountManager.class,
            BranchManager.class, HappyGoManager.class, NotificationManager.class,
            QuickAccessManager.class, ScreenshotManager.class};

    /**
     * Activity controllers with the shown screen at the head (push, peek, pop); step keeps it in
     * line with what the app starts and finishes.
     */
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Intents aimed outside the app's package, kept in send order for outside() and browser().
     */
    private static final List<Intent> outside = new ArrayList<>();
    /**
     * Dialogs already logged, so step reports each dialog only once while it shows.
     */
    private static final List<Dialog> seenDialogs = new ArrayList<>();
    /**
     * Set by restart so the next freshStart keeps the installed keystore provider; freshStart
     * clears it again, so only that one start skips the install.
     */
    private static boolean keepKeys;
    /**
     * Number of toasts already logged; a higher count from ShadowToast means a new toast has
     * appeared.
     */
    private static int seenToasts;
    /**
     * These three hold the last drawer, page and screen description logged, so step and
     * showChanged log only changes; seenUrl is cleared whenever a new screen shows.
     */
    private static View seenDrawer;
    private static String seenUrl;
    private static String shownScreen;

    private AppHost() {
    }

    /** Called by HostApplication before the app's own onCreate, as a new process would find it. */
    static void freshStart(Application app) throws ReflectiveOperationException {
        // Nulls every static, non-final reference field of each singleton, which is where a lazily
        // built instance would sit; primitives and finals are left as they are.
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Glide's and Firebase's process-wide instances are torn down and rebuilt against this
        // Application, since a new process has neither.
        Glide.tearDown();
        if (!keepKeys) AndroidKeyStoreProvider.install();
        keepKeys = false;
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        // granted at install on a device (normal permissions); CAMERA and notifications are asked for, and the user allows the camera
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.VIBRATE, Manifest.permission.HIDE_OVERLAY_WINDOWS,
                Manifest.permission.DETECT_SCREEN_CAPTURE, Manifest.permission.USE_BIOMETRIC, Manifest.permission.WAKE_LOCK,
                Manifest.permission.CAMERA);
        // no fingerprint or face enrolled: the app asks for the password instead
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        // Adds an accelerometer only when the shadow has none, so a second freshStart in the same
        // JVM does not register a second one.
        SensorManager sensors = app.getSystemService(SensorManager.class);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        setConnected(app, true);
        // Empties the stack without destroying the old controllers; restart has already destroyed
        // them before it calls onCreate.
        stack.clear();
        outside.clear();
        seenDialogs.clear();
        // Counts from the toasts already shown, so earlier toasts are not logged again.
        seenToasts = ShadowToast.shownToastCount();
        seenDrawer = null;
    }

    /** A connected device's active network has these capabilities; a dropped one has none. */
    public static void setConnected(Application app, boolean connected) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A new capabilities object replaces the active network's old one, so disconnecting leaves
        // no capabilities at all rather than removing just some.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (connected) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The device loses or regains its network, and the app's network callbacks hear of it. */
    public static void network(boolean connected) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        setConnected(app(), connected);
        // Each registered callback hears onAvailable or onLost for the same active network, and
        // settle then lets the app react.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (connected) callback.onAvailable(cm.getActiveNetwork());
            else callback.onLost(cm.getActiveNetwork());
        }
        settle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A process restart: the app's singletons go, its preferences and keystore keys stay. */
    public static void restart() throws ReflectiveOperationException {
        // Every stacked activity is paused, stopped and destroyed, as when a process dies.
        for (ActivityController<? extends Activity> controller : stack) controller.pause().stop().destroy();
        // Must be set before onCreate, because freshStart reads the flag and then clears it.
        keepKeys = true;
        app().onCreate();
    }

    /** Starts an activity as the launcher or another app would, and settles. */
    public static Activity start(Class<? extends Activity> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible in one go, so the screen is
        // shown before it is logged.
        stack.push(Robolectric.buildActivity(type, intent).setup());
        showScreen(current());
        settle(Duration.ofMillis(2500)); // the splash screen waits 2 s
        return current();
    }

    public static Activity current() {
        // Null before any start; helpers that call current().getWindow() need a started screen.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Intents for activities outside the app (a browser, the store ...), in the order sent. */
    public static List<Intent> outside() {
        return outside;
    }

    /**
     * Runs the main looper in step with real time, starting what the app starts and finishing what
     * it finishes, until nothing has happened for the given quiet time (or 20 s pass).
     */
    public static void settle(Duration quiet) {
        // Both limits use wall time: the loop ends 20 s after it began, or once quiet milliseconds
        // pass with no change reported by step. For example, with 1000 ms quiet and a last change
        // at 300 ms, it returns at about 1300 ms.
        long end = System.currentTimeMillis() + 20_000, lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < quiet.toMillis()) {
            long before = System.nanoTime();
            sleep(20);
            // Advances the looper by the real time the sleep took, at least 1 ms, so delayed
            // messages and animations run at device pace.
            ShadowLooper.idleMainLooper(Math.max(1, (System.nanoTime() - before) / 1_000_000), java.util.concurrent.TimeUnit.MILLISECONDS);
            if (step()) lastChange = System.currentTimeMillis();
        }
    }

    public static void settle() {
        settle(Duration.ofMillis(1000));
    }

    /** Waits until the condition holds, running the app meanwhile. */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Each round settles for 100 ms of quiet before checking, so the condition is tested
            // while the app is idle; after 20 s it gives up and returns false.
            settle(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** Moves the app's clock on, as waiting on a screen would (countdowns, delays). */
    public static void advance(Duration time) {
        // idleFor runs every message due within the given time at once; the short settle
        // afterwards picks up the screens and dialogs those messages produced.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle(Duration.ofMillis(300));
    }

    private static boolean step() {
        boolean changed = false;
        Intent next;
        // Drains, in order, every start request the app made since the last step.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            changed = true;
            // An intent with no component or with another package counts as leaving the app: it is
            // recorded and no activity is built for it.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                outside.add(next);
                show("-> outside the app: " + next.getAction() + " " + next.getDataString());
                continue;
            }
            // A clear-task start destroys the whole stack first. Otherwise the screen below is
            // paused and stopped, unless it is already finishing; the finishing pass further down
            // then destroys it.
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            } else if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                stack.peek().pause().stop();
            }
            try {
                // Builds the class named by the intent's component; a class missing from the
                // classpath fails hard instead of being skipped.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
                // only the first activity of a task is its root
                shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
                stack.push(controller.setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            showScreen(current());
        }
        // a screen that started another and finished is no longer below it
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> under = it.next();
            // The top controller is left to the loop below, which also hands its result back.
            if (under != stack.peek() && under.get().isFinishing()) {
                changed = true;
                it.remove();
                under.pause().stop().destroy();
            }
        }
        // Pops finished screens from the top one at a time. Each time, the newly exposed screen
        // receives the finished one's result and is restarted and resumed, as when returning to
        // it.
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            changed = true;
            ActivityController<? extends Activity> done = stack.pop();
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                Activity back = stack.peek().get();
                try {
                    // Any RuntimeException here is taken to mean the intent was not started for a
                    // result and is ignored; the screen below is still restarted.
                    shadowOf(back).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // started with startActivity: no result to hand back
                }
                stack.peek().restart().resume();
                showScreen(back);
            }
        }
        // Dialogs are logged once, by identity, the first time a step sees them showing; one with
        // no text and no web view, such as a spinner, is recorded but not printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !seenDialogs.contains(dialog)) {
                seenDialogs.add(dialog);
                changed = true;
                View page = first(dialog.getWindow().getDecorView(), WebView.class::isInstance);
                String text = texts(dialog.getWindow().getDecorView());
                if (!text.isEmpty() || page != null) {
                    show("   dialog: " + (page == null ? text : "web: " + page((WebView) page)));
                }
            }
        }
        // Only the latest toast's text is printed, even if several appeared since the last step.
        if (ShadowToast.shownToastCount() > seenToasts) {
            seenToasts = ShadowToast.shownToastCount();
            changed = true;
            show("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A drawer change is logged but does not set changed, so an open drawer never keeps settle
        // from going quiet.
        View drawer = stack.isEmpty() ? null : openDrawer(current().getWindow().getDecorView());
        if (drawer != seenDrawer) {
            seenDrawer = drawer;
            if (drawer != null) show("   drawer: " + texts(drawer));
        }
        View web = stack.isEmpty() ? null : first(current().getWindow().getDecorView(), WebView.class::isInstance);
        String url = web == null ? null : page((WebView) web);
        // Same for web pages: a new address or new written text is printed without setting
        // changed, and a javascript: address is shown as a script sent to the page.
        if (url != null && !url.equals(seenUrl)) {
            seenUrl = url;
            show(url.startsWith("javascript:") ? "   to the page: " + url : "   web: " + url);
        }
        return changed;
    }

    /** A web view's address, or the text of the page that the app wrote into it. */
    private static String page(WebView web) {
        ShadowWebView.LoadData written = shadowOf(web).getLastLoadData();
        // A loaded address wins over written data; with neither, the result is null.
        if (shadowOf(web).getLastLoadedUrl() != null || written == null) return shadowOf(web).getLastLoadedUrl();
        // Removes script and style blocks whole, then every other tag, and collapses whitespace.
        // For example, "<p>Hi<script>x()</script> there</p>" becomes "Hi there".
        return written.data.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** The open drawer of the screen's drawer layout, or null. */
    private static View openDrawer(View root) {
        DrawerLayout layout = (DrawerLayout) first(root, DrawerLayout.class::isInstance);
        if (layout == null) return null;
        layout.computeScroll(); // as a frame does: a sliding drawer moves on
        if (!layout.isDrawerOpen(GravityCompat.START)) return null;
        // Only the start-side drawer is checked for being open; the drawer view is the child whose
        // layout gravity is set, while the content child has gravity 0.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0) return child;
        }
        return null;
    }

    /** The first view in the tree (the view itself, then its children in order) that is wanted, or null. */
    private static View first(View view, Predicate<View> wanted) {
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The newest dialog that is still showing, or null. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks backwards through the shadow's list of dialogs ever shown, skipping those
        // dismissed since.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The newest showing dialog with a text (a loading spinner shows none), or null. */
    private static Dialog textDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // A dialog counts only if some shown view in it has text, so a bare progress dialog on
            // top is passed over.
            if (shown.get(i).isShowing() && !texts(shown.get(i).getWindow().getDecorView()).isEmpty()) return shown.get(i);
        }
        return null;
    }

    /** The texts of that dialog ("" when none shows). */
    public static String dialogText() {
        Dialog dialog = textDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Everything the current screen and its showing dialog say. */
    public static String screen() {
        Dialog dialog = textDialog();
        // Needs a started screen, because current() is null before start.
        return texts(current().getWindow().getDecorView()) + (dialog == null ? "" : " || " + dialogText());
    }

    /** Presses that dialog's button: "ok" (positive), "cancel" (negative) or a view id name. */
    public static void press(String button) {
        Dialog dialog = textDialog();
        if (dialog == null) throw new IllegalStateException("no dialog shows");
        // Any name but "ok" maps to the negative button. That value is only used for "cancel";
        // other names fall through to a lookup by id name inside the dialog.
        int which = button.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        // The AndroidX and the framework AlertDialog are separate classes, each with its own
        // getButton, so both are handled.
        if (dialog instanceof AlertDialog && (button.equals("ok") || button.equals("cancel"))) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else if (dialog instanceof android.app.AlertDialog && (button.equals("ok") || button.equals("cancel"))) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            view(dialog.getWindow().getDecorView(), button).performClick();
        }
        settle();
    }

    /** The view with this id name in the showing dialog, else on the current screen. */
    public static View target(String id) {
        Dialog dialog = dialog();
        View inDialog = dialog == null ? null : find(dialog.getWindow().getDecorView(), id);
        // A view in the dialog wins, even when the screen has one with the same id name.
        return inDialog != null ? inDialog : view(current().getWindow().getDecorView(), id);
    }

    /** Taps the view with this id name on the current screen (or its showing dialog). */
    public static void tap(String id) {
        target(id).performClick();
        settle();
    }

    /** The shown view whose text or description is this (a button with no id name), in the showing dialog first. */
    public static View withText(String text) {
        Dialog dialog = dialog();
        View found = dialog == null ? null : withText(dialog.getWindow().getDecorView(), text);
        if (found == null) found = withText(current().getWindow().getDecorView(), text);
        if (found == null) throw new IllegalArgumentException("nothing shows " + text);
        return found;
    }

    private static View withText(View root, String text) {
        // Matches a shown TextView by its exact full text, or any shown view by its content
        // description; the first hit in depth-first order wins.
        return first(root, view -> view.isShown() && (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                || text.contentEquals(String.valueOf(view.getContentDescription()))));
    }

    public static void tapText(String text) {
        withText(text).performClick();
        settle();
    }

    /** The field with this id name (an EditText, or the one inside an input view); "" is the showing dialog's. */
    private static EditText field(String id) {
        // An empty id takes the first text field anywhere in the newest showing dialog.
        View view = id.isEmpty() ? dialog().getWindow().getDecorView() : target(id);
        return view instanceof EditText ? (EditText) view : firstEdit(view);
    }

    /** Types into that field. */
    public static void type(String id, String text) {
        EditText edit = field(id);
        // Focus comes first, as when a user taps the field before typing, so focus-driven
        // behaviour runs before the text changes.
        edit.requestFocus();
        edit.setText(text);
        settle(Duration.ofMillis(300));
    }

    /** The keyboard's action key (Done, Search ...) in that field. */
    public static void done(String id) {
        EditText edit = field(id);
        edit.requestFocus();
        int action = edit.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        // An unspecified action is sent as IME_ACTION_DONE; otherwise the field's own action, such
        // as Search, is sent.
        edit.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        settle();
    }

    /** Opens the dropdown of this field and picks the entry with this text. */
    public static void choose(String id, String entry) {
        AutoCompleteTextView field = (AutoCompleteTextView) target(id);
        field.performClick();
        settle(Duration.ofMillis(300));
        if (!field.isPopupShowing()) field.showDropDown(); // a touch opens it where a click does not
        // Entries are matched by their toString text; setListSelection and then performCompletion
        // commit the entry at that index into the field.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).toString().equals(entry)) {
                field.setListSelection(i);
                field.performCompletion();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no entry " + entry + " in " + id);
    }

    /** The system back key. */
    public static void back() {
        // A down event, then an up event, as a key press delivers them, so handlers that act on
        // either one see it.
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Opens a picker sheet of a form field, turns its wheels to these values and confirms. */
    public static void pick(String field, String[] wheels, int... values) {
        // The field id names an input view whose inner layout_input_box opens the sheet; wheels
        // and values pair by index, so values needs at least as many entries as wheels.
        tap(field + "/layout_input_box");
        for (int i = 0; i < wheels.length; i++) {
            ((NumberPicker) view(dialog().getWindow().getDecorView(), wheels[i])).setValue(values[i]);
        }
        press("btn_confirm");
    }

    /** Swipes the row of the list that shows this text to the left, as a finger does. */
    public static void swipe(String listId, String text) {
        View row = row(listId, text);
        float width = row.getWidth(), y = row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Four events move the finger from 90% to 20% of the row's width at half its height. On a
        // 1000 px row that is 900, 700, 200, then up at 200: a 700 px leftward swipe.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, .9f}, {MotionEvent.ACTION_MOVE, .7f},
                {MotionEvent.ACTION_MOVE, .2f}, {MotionEvent.ACTION_UP, .2f}}) {
            // Arguments are evaluated left to right, so each event's down time is the previous
            // event's time and its event time is 50 ms later.
            row.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, (int) e[0], e[1] * width, y, 0));
        }
        settle();
    }

    /** Drags the list up at its last row, as a user does to see more. */
    public static void dragAtEnd(String listId) {
        RecyclerView list = (RecyclerView) view(listId);
        // Scrolls to the last row and settles first, so the drag starts with the end of the list
        // on screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 400 ms apart each lift the finger 40 px, then it lifts 200 px above the start
        // at 2400 ms: a slow upward drag of the content.
        for (int i = 1; i <= 5; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 400, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_UP, x, y - 200, 0));
        settle();
    }

    /** What a scanner reads from the code that this image view shows. */
    public static String decode(String imageId) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view(imageId)).getDrawable()).getBitmap();
        // Reads the bitmap's ARGB pixels row by row into one array, the form RGBLuminanceSource
        // takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        try {
            // HybridBinarizer turns the luminance into black and white, and MultiFormatReader
            // tries every format it supports, so any barcode or QR code in the image decodes.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            throw new IllegalStateException("no code in " + imageId, e);
        }
    }

    /** A till scans the code that this image view shows; the stand-in's answer. */
    public static String cashier(String imageId) {
        JsonObject scan = new JsonObject();
        scan.addProperty("code", decode(imageId));
        // Posts the decoded text as {"code": ...} to the backend's scan path, then settles so the
        // app can react to whatever the scan changed.
        String answer = backend("POST", "/_test/pos/scan", scan.toString());
        settle();
        return answer;
    }

    /** The phone is shaken: the accelerometer reads well over gravity for half a second. */
    public static void shake() {
        SensorManager sensors = app().getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        long start = System.nanoTime();
        // Twelve readings 50 ms apart swing x between +25 and -25, with z at 9.8; timestamps are
        // in nanoseconds, as sensor events use.
        for (int i = 0; i < 12; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{i % 2 == 0 ? 25f : -25f, 0f, 9.8f}).setTimestamp(start + i * 50_000_000L).build());
        }
        settle();
    }

    /** The user takes a screenshot: the system calls the callback the screen registered. */
    public static void screenshot() throws ReflectiveOperationException {
        Field registered = BaseActivity.class.getDeclaredField("screenCaptureCallbackRegistered");
        Field callback = BaseActivity.class.getDeclaredField("screenCaptureCallback");
        registered.setAccessible(true);
        callback.setAccessible(true);
        // Reads BaseActivity's private fields by reflection, so renaming them breaks this; nothing
        // is called while the screen has not registered a callback.
        if (registered.getBoolean(current())) ((Activity.ScreenCaptureCallback) callback.get(current())).onScreenCaptured();
        settle();
    }

    /**
     * A push message: the stand-in keeps it ({appId or branchId, title[, summary ...]}), then the
     * push service hands the app's FCMService its notification with the message id. The stand-in's answer.
     */
    public static String push(String json) {
        String sent = backend("POST", "/_test/push", json);
        JsonObject message = JsonParser.parseString(json).getAsJsonObject();
        // Without a title, a fixed default title is used; without a summary, the body repeats the
        // title.
        String title = message.has("title") ? message.get("title").getAsString() : "通知";
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", title);
        push.putString("gcm.n.body", message.has("summary") ? message.get("summary").getAsString() : title);
        // Takes the msgId value from the backend's JSON answer. For {"ok":true,"msgId":"m42"} it
        // yields "m42"; when nothing matches, replaceAll leaves the whole answer as it was.
        push.putString("msgId", sent.replaceAll("(?s).*\"msgId\"\\s*:\\s*\"(\\w+)\".*", "$1"));
        push.putLong("google.sent_time", System.currentTimeMillis());
        // The service is built and its onMessageReceived is called directly, on this thread, as
        // the push service would call it.
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage(push));
        settle();
        return sent;
    }

    /** Taps the newest notification: the system sends its content intent. */
    public static void tapNotification() throws PendingIntent.CanceledException {
        Notification newest = null;
        for (Notification shown : shadowOf(app().getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            // Keeps the notification with the latest when; on a tie, the first one listed stays.
            if (newest == null || shown.when > newest.when) newest = shown;
        }
        if (newest == null) throw new IllegalStateException("no notification");
        // Sending the PendingIntent records the started activity, which settle's step then puts on
        // the stack.
        newest.contentIntent.send();
        settle();
    }

    /** The camera of the scan screen reads this QR code. */
    public static void scan(String text) {
        // Fails unless the scan screen is on top; the result carries only the text and the QR
        // format, with no image or points.
        assertEquals(ScanBarcodeActivity.class, current().getClass());
        ((ScanBarcodeActivity) current()).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        settle();
    }

    /** Opens the branch selector and picks the branch with this name in its list. */
    public static void pickBranch(String name) {
        tap("cl_select_branch");
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        // Measures the popup's content at 600 px wide with unbounded height and lays it out by
        // hand, so its RecyclerView has a size and can bind rows.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 600, content.getMeasuredHeight());
        tapInRow((RecyclerView) content.findViewById(R.id.rv_branch_list), name, 0);
    }

    /** What each row of the list shows, scrolled into view one by one. */
    public static List<String> rows(String listId) {
        RecyclerView list = (RecyclerView) view(listId);
        List<String> rows = new ArrayList<>();
        // Each position is scrolled into view and laid out in turn, so rows past the first screen
        // are read too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(texts(row(list, i)));
        return rows;
    }

    /**
     * The first row of the list (a RecyclerView or a list view, groups and children alike) that shows
     * this text; "#N" is the row at position N, of a pager the clickable view of page N, brought into view.
     */
    public static View row(String listId, String text) {
        View list = view(listId);
        // A "#N" text picks by position, so "#3" is position 3; any other text gives -1 and is
        // matched by content.
        int position = text.startsWith("#") ? Integer.parseInt(text.substring(1)) : -1;
        if (list instanceof ViewPager) return page((ViewPager) list, position);
        if (list instanceof AbsListView) return row((AbsListView) list, text, position);
        int count = ((RecyclerView) list).getAdapter().getItemCount();
        // Only a position past the end is checked here; a row that still is not shown after
        // scrolling fails in the position lookup.
        if (position >= count) throw new AssertionError("no row " + text + " in " + listId + ": it has " + count);
        return position < 0 ? row((RecyclerView) list, text) : row((RecyclerView) list, position);
    }

    private static View row(AbsListView list, String text, int position) {
        // With a position, the loop runs once for it; otherwise it walks every item. For example,
        // position 2 gives i from 2 to 2, and -1 gives i from 0 to count - 1.
        for (int i = Math.max(position, 0); i < (position < 0 ? list.getCount() : position + 1); i++) {
            list.setSelection(i);
            layout(list);
            // Child indices count from the first visible item, so the selected item's child is i
            // minus getFirstVisiblePosition.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row != null && (position >= 0 || texts(row).contains(text))) return row;
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        layout(pager);
        // After the jump without animation, scrollX plus half the width lands inside the current
        // page, so the page that spans that point is the one shown.
        int middle = pager.getScrollX() + pager.getWidth() / 2;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() <= middle && middle < page.getRight()) return clickableIn(page);
        }
        throw new AssertionError("no page " + position + " in " + texts(pager));
    }

    /** The view a finger's touch in the middle of this view reaches: the first clickable one inside it, else itself. */
    private static View clickableIn(View view) {
        View clickable = first(view, View::isClickable);
        return clickable != null ? clickable : view;
    }

    /** Taps a view (0: the row itself) in the first row of the list that shows this text. */
    public static void tapInRow(String listId, String text, int viewId) {
        tapInRow((RecyclerView) view(listId), text, viewId);
    }

    private static void tapInRow(RecyclerView list, String text, int viewId) {
        // A viewId of 0 taps the row itself; otherwise it taps the child with that resource id,
        // which must exist in the row.
        View row = row(list, text);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        settle();
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are bound one at a time by scrolling, so items off screen are matched too; the
            // first row whose texts contain the text, as a substring, wins.
            View row = row(list, i);
            if (texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        // The holder for a position is only found once it is bound and attached, hence the layout
        // pass after scrolling.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " not shown");
        return holder.itemView;
    }

    /** A layout pass at the view's own size, as the next frame does. */
    private static void layout(View view) {
        // Measures exactly at the current width and height and lays out at the current bounds, so
        // pending scrolls and adapter changes apply without waiting for a frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * Drags row FROM of the list towards row TO, one row at a time through the list's ItemTouchHelper
     * callback, as a long press and a finger's drag do; it stops where the callback lets it go no further.
     */
    public static void move(String listId, int from, int to) throws ReflectiveOperationException {
        RecyclerView list = (RecyclerView) view(listId);
        ItemTouchHelper.Callback callback = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // ItemTouchHelper keeps its callback in a private field, read here by reflection;
                // if several helpers are attached, the last one found wins.
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
            }
        }
        if (callback == null || !callback.isLongPressDragEnabled()) throw new IllegalArgumentException("no drag in " + listId);
        RecyclerView.ViewHolder dragged = list.getChildViewHolder(row(list, from));
        // Kept non-recyclable, so scrolling to neighbour rows during the drag does not rebind or
        // reuse the dragged holder.
        dragged.setIsRecyclable(false);
        int step = to > from ? 1 : -1, direction = to > from ? ItemTouchHelper.DOWN : ItemTouchHelper.UP, at = from;
        // getMovementFlags packs the drag directions above bit 16, so shifting by 16 and masking
        // with UP or DOWN tells whether that drag is allowed. If it is not, nothing moves and at
        // stays at from.
        if ((callback.getMovementFlags(list, dragged) >> 16 & direction) != 0) {
            callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
            while (at != to) {
                RecyclerView.ViewHolder target = list.getChildViewHolder(row(list, at + step));
                // Stops at the first neighbour the callback refuses through canDropOver or a false
                // onMove; at keeps the last position reached, so a drag from 0 to 3 that is
                // refused at 2 leaves at 1.
                if (!callback.canDropOver(list, dragged, target) || !callback.onMove(list, dragged, target)) break;
                at += step;
            }
            // clearView and the idle state end the drag, as ItemTouchHelper does when the finger
            // lifts.
            callback.clearView(list, dragged);
            callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        }
        dragged.setIsRecyclable(true);
        if (at != to) show("   (the row stops at " + at + ")");
        settle();
    }

    /** The web view of the newest dialog showing over the current screen that has one, else of the screen. */
    private static WebView webView() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            // The owner is unwrapped down to an activity, so a dialog only counts when it belongs
            // to the current screen and not to a screen below it.
            View page = shown.get(i).isShowing() && owner == current() ? first(shown.get(i).getWindow().getDecorView(), WebView.class::isInstance) : null;
            if (page != null) return (WebView) page;
        }
        View page = first(current().getWindow().getDecorView(), WebView.class::isInstance);
        if (page == null) throw new IllegalStateException("no web page shows");
        return (WebView) page;
    }

    /** The page's script calls window.NAME.METHOD(ARGUMENT) (no argument when null): what the app's method returns. */
    public static Object pageCalls(String name, String method, String argument) {
        Object bridge = shadowOf(webView()).getJavascriptInterface(name);
        if (bridge == null) throw new IllegalArgumentException("the page has no " + name);
        try {
            // Looks up a public method with no parameters or with one String, matching how it is
            // called; any other signature throws and is wrapped below.
            Method call = argument == null ? bridge.getClass().getMethod(method) : bridge.getClass().getMethod(method, String.class);
            // Only methods annotated @JavascriptInterface are callable, as with a real WebView,
            // which exposes nothing else to the page.
            if (!call.isAnnotationPresent(JavascriptInterface.class)) throw new IllegalArgumentException(method + " is not given to the page");
            call.setAccessible(true);
            Object answer = argument == null ? call.invoke(bridge) : call.invoke(bridge, argument);
            settle();
            return answer;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A link tap in the page: the web view's client is asked first; where it lets it, the web view loads the address. */
    public static void follow(String url) {
        WebView page = webView();
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // The client decides first; only when it returns false and the address is http or https
        // does the web view load it, so other schemes are never loaded here.
        if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request) && URLUtil.isNetworkUrl(url)) page.loadUrl(url);
        settle();
    }

    public static String text(String id) {
        // The id must name a TextView or a subclass, or the cast throws.
        return ((TextView) view(id)).getText().toString();
    }

    public static boolean enabled(String id) {
        return view(id).isEnabled();
    }

    /** The view with this id name on the current screen. */
    public static View view(String id) {
        return view(current().getWindow().getDecorView(), id);
    }

    public static View view(View root, String id) {
        View view = find(root, id);
        if (view == null) throw new IllegalArgumentException("no view " + id + " on " + root.getContext());
        return view;
    }

    /** Finds a view by id name; "outer/inner" finds inner inside outer (e.g. an input view's button). */
    private static View find(View root, String id) {
        // Each name is resolved in the app's package and searched inside the previous match; an
        // unknown name or a missing view gives null. For "outer/inner", inner is only sought
        // within outer.
        for (String name : id.split("/")) {
            if (root == null) return null;
            int res = root.getResources().getIdentifier(name, "id", app().getPackageName());
            root = res == 0 ? null : shown(root, res);
        }
        return root;
    }

    /** The view with this id that the user sees (a hidden tab keeps its views), else the first. */
    private static View shown(View root, int res) {
        View first = root.findViewById(res);
        // Prefers a shown view with the id, since a hidden tab can hold one with the same id
        // earlier in the tree.
        if (first == null || first.isShown()) return first;
        View seen = first(root, view -> view.getId() == res && view.isShown());
        return seen != null ? seen : first;
    }

    /** The first text field inside this view (e.g. a dialog's), or null. */
    public static EditText firstEdit(View view) {
        return (EditText) first(view, EditText.class::isInstance);
    }

    private static void showScreen(Activity activity) {
        shownScreen = describe(activity);
        seenUrl = null;
        show(shownScreen);
    }

    /** Shows the current screen again where what it says changed since it was last shown. */
    public static void showChanged() {
        if (current() != null && !describe(current()).equals(shownScreen)) showScreen(current());
    }

    /** The screen's class and the texts it shows, as a user reads them. */
    public static String describe(Activity activity) {
        return "== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView());
    }

    public static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, 0);
        return String.join(" | ", texts);
    }

    /** Adds what the view shows; a switch, check box or radio button its state, beside the text of its row where it has none. */
    private static void collect(View view, List<String> texts, int rowFrom) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            // Newlines become spaces, so each text stays a single entry.
            String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
            if (view instanceof CompoundButton) {
                String state = ((CompoundButton) view).isChecked() ? " [on]" : " [off]";
                // A switch with no text adds its state to the last text its group has collected.
                // For example, ["Settings", "Email"] with rowFrom 1 and a switch that is on
                // becomes ["Settings", "Email [on]"]; rowFrom keeps it from reaching back past its
                // own group.
                if (text.isEmpty() && texts.size() > rowFrom) {
                    texts.set(texts.size() - 1, texts.get(texts.size() - 1) + state);
                    return;
                }
                // A lone switch with no text falls back to its id's entry name, so it is still
                // listed with its state.
                text = (text.isEmpty() && view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : text) + state;
            }
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            // Marks where this group's own texts begin and passes it to the children as their
            // rowFrom.
            int from = texts.size();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts, from);
        }
    }

    private static void show(String line) {
        // Prints only when the system property app.show is "true", so runs are silent by default.
        if (Boolean.getBoolean("app.show")) System.out.println(line);
    }

    /** Asks the stand-in backend's control side (what a cashier, an SMS or a push would do). */
    public static String backend(String method, String path, String json) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("https://app.store.example" + path).openConnection();
            http.setRequestMethod(method);
            // A body is sent only for a non-null json, as UTF-8 with a JSON content type; GET
            // calls pass null.
            if (json != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response completes the request; an error status surfaces as an
            // IOException and becomes an IllegalStateException below.
            try (InputStream in = http.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SMS code the backend last sent to this phone, as the member reads it. */
    public static String smsCode(String phone) {
        String json = backend("GET", "/_test/otp?phone=" + phone, null);
        // Takes the code value whether it is quoted or not, so {"code":"123456"} and
        // {"code":123456} both yield 123456; without a code field the whole answer comes back,
        // which login's digit check rejects.
        return json.replaceAll("(?s).*\"code\"\\s*:\\s*\"?(\\w+)\"?.*", "$1");
    }

    /** The last page handed to a browser outside the app, or null. */
    public static String browser() {
        return outside.isEmpty() ? null : outside.get(outside.size() - 1).getDataString();
    }

    /** The backend's seed state, and its seed member logged in. */
    public static void memberLoggedIn() {
        // Resets the backend to its seed data before logging in, so every caller starts from the
        // same member state.
        backend("POST", "/_test/reset", "{}");
        login("0912345678", "A123456789", "abc12345");
    }

    /** Logs a member in through the app's AccountManager, as LoginActivity does (SMS code included). */
    public static void login(String phone, String idNumber, String password) {
        AccountManager.getInstance().setAppLaunched();
        // The empty observers only subscribe to the calls; success is judged by polling
        // afterwards, not from the replies.
        AccountManager.getInstance().sendOtp(phone).observeForever(response -> { });
        // Waits until the backend reports an all-digit code for this phone, then reads it again
        // for the login call.
        waitUntil(() -> smsCode(phone).matches("\\d+"));
        AccountManager.getInstance().memberLogin(idNumber, password, phone, smsCode(phone)).observeForever(response -> { });
        // Fails when AccountManager does not report a login within waitUntil's 20 s.
        if (!waitUntil(() -> AccountManager.getInstance().isLoggedIn())) throw new IllegalStateException("login failed");
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so settle's loop just runs on to
            // its time limit.
            Thread.currentThread().interrupt();
        }
    }
}
