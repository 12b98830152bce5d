/*
 * Small window helpers: override or restore the screen brightness of one Activity, show or hide
 * the soft keyboard for a view, and convert between dp and pixels using the display density.
 */
package com.zenlafen.sogo.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import timber.log.Timber;

public class WindowUtils {

    /**
     * Set application screen brightness
     *
     * @param activity           host activity
     * @param screenBrightnessPercentage screen brightness percentage (0.0~1.0)
     */
    public static void setScreenBrightness(Activity activity, float screenBrightnessPercentage) {

        Window window = activity.getWindow();

        WindowManager.LayoutParams attrs = window.getAttributes();

        // The value is a fraction, not a percent: 0.8 requests 80% brightness, and the log shows
        // "80.00%". It affects only this Activity's window.
        attrs.screenBrightness = screenBrightnessPercentage;
        window.setAttributes(attrs);

        Timber.v("Set screen brightness to %.2f%%.", screenBrightnessPercentage * 100);
    }

    /**
     * Reset application screen brightness to system default.
     *
     * @param activity           host activity
     */
    public static void resetScreenBrightness(Activity activity) {

        // BRIGHTNESS_OVERRIDE_NONE is a negative sentinel that returns control to the system
        // brightness setting.
        float defaultScreenBrightnessPercentage = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

        setScreenBrightness(activity, defaultScreenBrightnessPercentage);

        Timber.v("Reset screen brightness.");
    }

    public static void showSoftInput(View view) {

        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Unlike InputMethodUtils.hideKeyboard, these helpers do not accept a null view.
        if(manager != null)
            manager.showSoftInput(view, 0);
    }

    public static void hideSoftInput(View view) {

        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if(manager != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static float dp2px(Context context, float dpValue) {

        float density = context.getResources().getDisplayMetrics().density;

        // Multiplies by the display density without rounding, so 16dp at density 2.0 gives 32.0
        // px; callers that need whole pixels must round themselves.
        return dpValue * density;
    }

    public static float px2dp(Context context, float pxValue) {

        float density = context.getResources().getDisplayMetrics().density;

        // Inverse of dp2px: 32 px at density 2.0 gives 16.0 dp.
        return pxValue / density;
    }
}
