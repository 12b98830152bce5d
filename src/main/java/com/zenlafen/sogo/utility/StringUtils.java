/*
 * Null-safe static blank tests; the private constructor blocks instances.
 */
package com.zenlafen.sogo.utility;

/**
 * Blank checks: null, empty and whitespace-only text all count as blank.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        // Stops at the first non-whitespace char. An empty string skips the loop and counts as
        // blank, and U+00A0 is not whitespace to Character.isWhitespace.
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }
}
