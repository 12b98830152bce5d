package com.zenlafen.sogo.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.zenlafen.sogo.R;

public class CustomThemeSwitch extends SwitchCompat {

    public CustomThemeSwitch(Context context) {
        super(context);
        init();
    }

    public CustomThemeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomThemeSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Since we are modifying the drawable, we don't want the given text
        setTextOn("");
        setTextOff("");
        // The on/off label is cleared and hidden, so only the track and thumb drawables show.
        setShowText(false);

        // Set the size in dp
        int widthDp = 36;
        int heightDp = 18;

        // Convert dp to pixels
        int widthPx = dp(widthDp);
        int heightPx = dp(heightDp);

        // Set the new size
        setSwitchMinWidth(widthPx);
        setMinimumHeight(heightPx);

        // Set the track color based on the state
        setTrackDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_custom_switch_track));

        // Set the thumb color and size based on the state
        setThumbDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_custom_switch_thumb));
    }

    /**
     * This truncates rather than rounds: at density 2.625, 36 dp gives 94 px (94.5) and 18 dp
     * gives 47 px (47.25).
     */
    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
