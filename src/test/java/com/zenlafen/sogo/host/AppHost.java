package com.zenlafen.sogo.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.repository.BranchManager;
import com.zenlafen.sogo.repository.HappyGoManager;
import com.zenlafen.sogo.repository.NotificationManager;
import com.zenlafen.sogo.repository.QuickAccessManager;
import com.zenlafen.sogo.repository.ScreenshotManager;
import com.zenlafen.sogo.repository.api.APIManager;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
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
import java.util.function.BooleanSupplier;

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

    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private static final List<Intent> outside = new ArrayList<>();
    private static final List<Dialog> seenDialogs = new ArrayList<>();
    private static boolean keepKeys;

    private AppHost() {
    }

    /** Called by HostApplication before the app's own onCreate, as a new process would find it. */
    static void freshStart(Application app) throws ReflectiveOperationException {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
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
        setConnected(app, true);
        stack.clear();
        outside.clear();
        seenDialogs.clear();
    }

    /** A connected device's active network has these capabilities; a dropped one has none. */
    public static void setConnected(Application app, boolean connected) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (connected) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A process restart: the app's singletons go, its preferences and keystore keys stay. */
    public static void restart() throws ReflectiveOperationException {
        for (ActivityController<? extends Activity> controller : stack) controller.pause().stop().destroy();
        keepKeys = true;
        app().onCreate();
    }

    /** Starts an activity as the launcher or another app would, and settles. */
    public static Activity start(Class<? extends Activity> type, Intent intent) {
        stack.push(Robolectric.buildActivity(type, intent).setup());
        show(describe(current()));
        settle(Duration.ofMillis(2500)); // the splash screen waits 2 s
        return current();
    }

    public static Activity current() {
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
        long end = System.currentTimeMillis() + 20_000, lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < quiet.toMillis()) {
            long before = System.nanoTime();
            sleep(20);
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
            settle(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** Moves the app's clock on, as waiting on a screen would (countdowns, delays). */
    public static void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle(Duration.ofMillis(300));
    }

    private static boolean step() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            changed = true;
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                outside.add(next);
                show("-> outside the app: " + next.getAction() + " " + next.getDataString());
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            } else if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                stack.peek().pause().stop();
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
                // only the first activity of a task is its root
                shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
                stack.push(controller.setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            show(describe(current()));
        }
        // a screen that started another and finished is no longer below it
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> under = it.next();
            if (under != stack.peek() && under.get().isFinishing()) {
                changed = true;
                it.remove();
                under.pause().stop().destroy();
            }
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            changed = true;
            ActivityController<? extends Activity> done = stack.pop();
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                Activity back = stack.peek().get();
                try {
                    shadowOf(back).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // started with startActivity: no result to hand back
                }
                stack.peek().restart().resume();
                show(describe(back));
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !seenDialogs.contains(dialog)) {
                seenDialogs.add(dialog);
                changed = true;
                show("   dialog: " + texts(dialog.getWindow().getDecorView()));
            }
        }
        return changed;
    }

    /** The newest dialog that is still showing, or null. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The newest showing dialog with a text (a loading spinner shows none), or null. */
    private static Dialog textDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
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
        return texts(current().getWindow().getDecorView()) + (dialog == null ? "" : " || " + dialogText());
    }

    /** Presses that dialog's button: "ok" (positive), "cancel" (negative) or a view id name. */
    public static void press(String button) {
        Dialog dialog = textDialog();
        if (dialog instanceof AlertDialog && (button.equals("ok") || button.equals("cancel"))) {
            ((AlertDialog) dialog).getButton(button.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            view(dialog.getWindow().getDecorView(), button).performClick();
        }
        settle();
    }

    /** Taps the view with this id name on the current screen (or its showing dialog). */
    public static void tap(String id) {
        Dialog dialog = dialog();
        View root = current().getWindow().getDecorView();
        View target = dialog != null && find(dialog.getWindow().getDecorView(), id) != null
                ? find(dialog.getWindow().getDecorView(), id) : view(root, id);
        target.performClick();
        settle();
    }

    /** Types into the field with this id name (an EditText, or the one inside an input view). */
    public static void type(String id, String text) {
        View view = view(id);
        EditText edit = view instanceof EditText ? (EditText) view : firstEdit(view);
        edit.requestFocus();
        edit.setText(text);
        settle(Duration.ofMillis(300));
    }

    /** The system back key. */
    public static void back() {
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Opens a picker sheet of a form field, turns its wheels to these values and confirms. */
    public static void pick(String field, String[] wheels, int... values) {
        tap(field + "/layout_input_box");
        for (int i = 0; i < wheels.length; i++) {
            ((NumberPicker) view(dialog().getWindow().getDecorView(), wheels[i])).setValue(values[i]);
        }
        press("btn_confirm");
    }

    /** The camera of the scan screen reads this QR code. */
    public static void scan(String text) {
        assertEquals(ScanBarcodeActivity.class, current().getClass());
        ((ScanBarcodeActivity) current()).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        settle();
    }

    /** Opens the branch selector and picks the branch with this name in its list. */
    public static void pickBranch(String name) {
        tap("cl_select_branch");
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 600, content.getMeasuredHeight());
        tapInRow((RecyclerView) content.findViewById(R.id.rv_branch_list), name, 0);
    }

    /** What each row of the list shows, scrolled into view one by one. */
    public static List<String> rows(String listId) {
        RecyclerView list = (RecyclerView) view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(texts(row(list, i)));
        return rows;
    }

    /** The first row of the list that shows this text. */
    public static View row(String listId, String text) {
        return row((RecyclerView) view(listId), text);
    }

    /** Taps a view (0: the row itself) in the first row of the list that shows this text. */
    public static void tapInRow(String listId, String text, int viewId) {
        tapInRow((RecyclerView) view(listId), text, viewId);
    }

    private static void tapInRow(RecyclerView list, String text, int viewId) {
        View row = row(list, text);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        settle();
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " not shown");
        return holder.itemView;
    }

    public static String text(String id) {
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
        if (first == null || first.isShown()) return first;
        View seen = search(root, res);
        return seen != null ? seen : first;
    }

    private static View search(View view, int res) {
        if (view.getId() == res && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), res);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first text field inside this view (e.g. a dialog's), or null. */
    public static EditText firstEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText edit = firstEdit(((ViewGroup) view).getChildAt(i));
                if (edit != null) return edit;
            }
        }
        return null;
    }

    /** The screen's class and the texts it shows, as a user reads them. */
    public static String describe(Activity activity) {
        return "== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView());
    }

    public static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void show(String line) {
        if (Boolean.getBoolean("app.show")) System.out.println(line);
    }

    /** Asks the stand-in backend's control side (what a cashier, an SMS or a push would do). */
    public static String backend(String method, String path, String json) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("https://app.store.example" + path).openConnection();
            http.setRequestMethod(method);
            if (json != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            }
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
        return json.replaceAll("(?s).*\"code\"\\s*:\\s*\"?(\\w+)\"?.*", "$1");
    }

    /** The last page handed to a browser outside the app, or null. */
    public static String browser() {
        return outside.isEmpty() ? null : outside.get(outside.size() - 1).getDataString();
    }

    /** The backend's seed state, and its seed member logged in. */
    public static void memberLoggedIn() {
        backend("POST", "/_test/reset", "{}");
        login("0912345678", "A123456789", "abc12345");
    }

    /** Logs a member in through the app's AccountManager, as LoginActivity does (SMS code included). */
    public static void login(String phone, String idNumber, String password) {
        AccountManager.getInstance().setAppLaunched();
        AccountManager.getInstance().sendOtp(phone).observeForever(response -> { });
        waitUntil(() -> smsCode(phone).matches("\\d+"));
        AccountManager.getInstance().memberLogin(idNumber, password, phone, smsCode(phone)).observeForever(response -> { });
        if (!waitUntil(() -> AccountManager.getInstance().isLoggedIn())) throw new IllegalStateException("login failed");
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
