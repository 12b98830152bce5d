package com.zenlafen.sogo.ui.purchase;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.ScanBarcodeActivity;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** What a member does on the purchase and HAPPY GO screens, in a few words. */
public final class PurchaseSteps {

    private PurchaseSteps() {
    }

    /** The camera allowed, and the member with a points card logged in. */
    public static void memberLoggedIn() {
        Shadows.shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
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

    public static void typeInDialog(String id, String text) {
        ((EditText) AppHost.view(AppHost.dialog().getWindow().getDecorView(), id)).setText(text);
    }

    /** The first text field inside this view (e.g. a dialog's), or null. */
    public static EditText firstEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText edit = firstEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (edit != null) return edit;
            }
        }
        return null;
    }

    /** The e-invoice QR text of an invoice the till printed. */
    public static String invoiceQr(String invNo) {
        return AppHost.backend("GET", "/_test/pos/invoice?invNo=" + invNo, null).replaceAll("(?s).*\"qr\"\\s*:\\s*\"([^\"]*)\".*", "$1");
    }

    /** The camera of the scan screen reads this QR code. */
    public static void scan(String text) {
        assertEquals(ScanBarcodeActivity.class, AppHost.current().getClass());
        ((ScanBarcodeActivity) AppHost.current()).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        AppHost.settle();
    }

    /** What each row of the list shows, scrolled into view one by one. */
    public static List<String> rows(String listId) {
        RecyclerView list = list(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(AppHost.texts(row(list, i)));
        return rows;
    }

    /** Taps a view (0: the row itself) in the first row of the list that shows this text. */
    public static void tapInRow(String listId, String text, int viewId) {
        View row = rowWith(listId, text);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        AppHost.settle();
    }

    /** Swipes the row that shows this text to the left and taps the delete button it uncovers. */
    public static void swipeAndDelete(String listId, String text) {
        View row = rowWith(listId, text);
        View card = row.findViewById(R.id.card_foreground);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_UP, 60}}) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], e[1], 40, 0));
        }
        AppHost.settle();
        View delete = row.findViewById(R.id.btn_delete);
        if (!delete.isShown()) throw new AssertionError("the swipe did not uncover the delete button");
        delete.performClick();
        AppHost.settle();
    }

    /** Picks the branch with this name in the branch list that just opened. */
    public static void pickBranch(String name) {
        PopupWindow popup = Shadows.shadowOf(AppHost.app()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_branch_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (AppHost.texts(row).contains(name)) {
                row.performClick();
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no branch " + name + " in " + AppHost.texts(popup.getContentView()));
    }

    private static RecyclerView list(String listId) {
        return (RecyclerView) AppHost.view(AppHost.current().getWindow().getDecorView(), listId);
    }

    private static View rowWith(String listId, String text) {
        RecyclerView list = list(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (AppHost.texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row with " + text + " in " + rows(listId));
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
}
