/*
 * Stand-in for the outside library class com.aitsuki.swipe.SwipeLayout, which no registry here
 * serves. The app calls none of its members: it is a plain FrameLayout holding a row and its
 * hidden menu, with the usual constructors, so that layouts naming it inflate.
 */
package com.aitsuki.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
