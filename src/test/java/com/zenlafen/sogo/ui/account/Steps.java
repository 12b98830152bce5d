package com.zenlafen.sogo.ui.account;

import android.app.Dialog;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import android.view.inputmethod.EditorInfo;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What a user does on the account screens, in a few words. */
final class Steps {

    private Steps() {
    }

    /** The newest dialog showing a text (a loading spinner shows none), or null. */
    static Dialog textDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && !AppHost.texts(dialog.getWindow().getDecorView()).isEmpty()) return dialog;
        }
        return null;
    }

    /** The texts of that dialog ("" when none shows). */
    static String dialogText() {
        Dialog dialog = textDialog();
        return dialog == null ? "" : AppHost.texts(dialog.getWindow().getDecorView());
    }

    /** Presses that dialog's positive button. */
    static void ok() {
        ((AlertDialog) textDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    /** Taps a view of the screen itself ("outer/inner" ids too), whatever dialog shows. */
    static void tap(String id) {
        AppHost.view(AppHost.current().getWindow().getDecorView(), id).performClick();
        AppHost.settle();
    }

    /** Presses the keyboard's Done key in this input view. */
    static void done(String id) {
        GeneralTextInputView input = (GeneralTextInputView) AppHost.view(AppHost.current().getWindow().getDecorView(), id);
        input.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.settle();
    }

    /** Taps the SMS field's send button and types the code the phone receives. */
    static void smsCode(String id, String phone) {
        tap(id + "/tv_sms_action");
        AppHost.type(id, AppHost.smsCode(phone));
    }

    /** The system back key. */
    static void back() {
        AppHost.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.settle();
    }

    static boolean enabled(String id) {
        return AppHost.view(AppHost.current().getWindow().getDecorView(), id).isEnabled();
    }
}
