/*
 * Hides the soft keyboard for the window that holds a given view.
 */
package com.zenlafen.sogo.utility;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import timber.log.Timber;

public class InputMethodUtils {

    /**
     * 隱藏鍵盤
     *
     * @param view 當前焦點view
     */
    public static void hideKeyboard(View view) {

        // A null view is logged and ignored, so calling this when nothing has focus is harmless.
        if (view != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        } else {
            Timber.w("hideKeyboard: view is null");
        }
    }
}
