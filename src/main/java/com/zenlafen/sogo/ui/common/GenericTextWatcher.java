/*
 * Adapts Android's TextWatcher to a one-method listener that gets the whole current text as a
 * String after each change; the before and after callbacks do nothing.
 */
package com.zenlafen.sogo.ui.common;

import android.text.Editable;
import android.text.TextWatcher;

public class GenericTextWatcher implements TextWatcher {
    private final OnTextChangedListener listener;

    public GenericTextWatcher(OnTextChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each call converts the full CharSequence, not just the changed range, and the listener
        // must be non-null.
        listener.onTextChanged(s.toString()); // Call the listener when text changes
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No action needed
    }

    @Override
    public void afterTextChanged(Editable s) {
        // No action needed
    }

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }
}
