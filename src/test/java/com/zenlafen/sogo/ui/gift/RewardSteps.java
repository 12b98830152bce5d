package com.zenlafen.sogo.ui.gift;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Dialog;
import android.hardware.biometrics.BiometricManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.account.CheckAuthActivity;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.util.ArrayList;
import java.util.List;

/** What a member does on the gift, voucher, cash and club screens, in a few words. */
public final class RewardSteps {

    /** The member code the recipient's phone shows (33 characters, then his app id). */
    public static final String RECIPIENT_QR = "SGM1" + "0".repeat(29) + "S000000002" + "0000";

    private RewardSteps() {
    }

    /**
     * The seed state, a phone without enrolled biometrics (so the password is asked) whose camera
     * the member has allowed, and the member logged in.
     */
    public static void memberLoggedIn() {
        AppHost.backend("POST", "/_test/reset", "{}");
        Shadows.shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        ((ShadowBiometricManager) Shadow.extract(AppHost.app().getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        AppHost.login("0912345678", "A123456789", "abc12345");
    }

    public static String screen() {
        return AppHost.texts(AppHost.current().getWindow().getDecorView());
    }

    /** The texts of the dialog on top ("" when none shows). */
    public static String dialogText() {
        Dialog dialog = AppHost.dialog();
        return dialog == null ? "" : AppHost.texts(dialog.getWindow().getDecorView());
    }

    /** The identity check: the member types his password. */
    public static void confirmPassword() {
        assertEquals(CheckAuthActivity.class, AppHost.current().getClass());
        AppHost.type("gti_password", "abc12345");
        AppHost.tap("btn_do_confirm");
    }

    /** The camera of the scan screen reads this QR code. */
    public static void scan(String text) {
        assertEquals(ScanBarcodeActivity.class, AppHost.current().getClass());
        ((ScanBarcodeActivity) AppHost.current()).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        AppHost.settle();
    }

    /** What each row of the list shows, scrolled into view one by one. */
    public static List<String> rows(String listId) {
        RecyclerView list = (RecyclerView) AppHost.view(AppHost.current().getWindow().getDecorView(), listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(AppHost.texts(row(list, i)));
        return rows;
    }

    /** Taps a view in the first row of the list that shows this text. */
    public static void tapInRow(String listId, String text, int viewId) {
        tapInRow((RecyclerView) AppHost.view(AppHost.current().getWindow().getDecorView(), listId), text, viewId);
    }

    /** Taps a view (0: the row itself) in the first row of the list that shows this text. */
    public static void tapInRow(RecyclerView list, String text, int viewId) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (AppHost.texts(row).contains(text)) {
                (viewId == 0 ? row : row.findViewById(viewId)).performClick();
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + AppHost.texts(list));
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

    /** The system back key on a screen opened from another one (the host makes each screen a task root). */
    public static void back() {
        Shadows.shadowOf(AppHost.current()).setIsTaskRoot(false);
        AppHost.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.settle();
    }
}
