/*
 * Masks text shown in a password-style view: the first four characters stay readable, every later
 * character becomes a filled circle, and spaces stay spaces at any position. The wrapper keeps a
 * reference to the source and reads it on each call instead of copying it.
 */
package com.zenlafen.sogo.ui.account;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class ShowFirst4MaskOthersTransformation extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PartialHideCharSequence(source);
    }
    private static class PartialHideCharSequence implements CharSequence {
        private final CharSequence source;
        public PartialHideCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            // A null source has length 0.
            return source != null ? source.length() : 0;
        }

        @Override
        public char charAt(int index) {
            // Spaces are kept wherever they fall, so "1234 5678" shows as "1234 ●●●●".
            if (source.charAt(index) == ' ') {
                return ' ';
            }
            if (index < 4) {
                return source.charAt(index);
            } else {
                return '\u25cf';
            }
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Built from charAt, so a slice is masked by its place in the whole text.
            return new StringBuilder(this).substring(start, end);
        }
    }}
