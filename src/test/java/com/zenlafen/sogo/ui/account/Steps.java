/*
 * Short helpers for the account tests: each does one user action through AppHost, so a test reads
 * as a list of steps.
 */
package com.zenlafen.sogo.ui.account;

import android.view.inputmethod.EditorInfo;

import com.zenlafen.sogo.host.AppHost;
import com.zenlafen.sogo.ui.common.edit.GeneralTextInputView;

/** What a user does on the account screens, in a few words. */
final class Steps {

    private Steps() {
    }

    /** Presses the keyboard's Done key in this input view. */
    static void done(String id) {
        ((GeneralTextInputView) AppHost.view(id)).getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Settling after the editor action lets the caller's next check see what the Done key set
        // off.
        AppHost.settle();
    }

    /** Taps the SMS field's send button and types the code the phone receives. */
    static void smsCode(String id, String phone) {
        // The send button is addressed as the field id, a slash, then the child id; the code for
        // the phone is fetched only after this tap.
        AppHost.tap(id + "/tv_sms_action");
        AppHost.type(id, AppHost.smsCode(phone));
    }
}
