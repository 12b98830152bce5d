/*
 * A clickable row view that inflates its own layout with a left icon, centre text and right arrow,
 * gives itself the theme's selectable background and a 57dp minimum height, and takes the icon and
 * text from XML attributes. Its enabled state is copied onto its direct children when it is built
 * and on every later setEnabled call, so the children can show their disabled look.
 */
package com.zenlafen.sogo.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlafen.sogo.R;

public class CommonRightArrowButton extends ConstraintLayout {

    private ImageView ivLeftIcon;
    private TextView tvCenterText;
    private ImageView ivRightArrow;

    public CommonRightArrowButton(Context context) {
        this(context, null);
    }

    public CommonRightArrowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRightArrowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs once, from the three-argument constructor that the other two constructors chain to; the
     * child lookups must come after the inflate call, or findViewById would return null.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_common_right_arrow_button, this, true);

        // This view should always be clickable
        setClickable(true);
        setFocusable(true);

        // Resolve the default ripple drawable from the theme
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        // This runs after the superclass constructor has applied XML attributes, so it replaces
        // any background given in XML; the minimum height on the next line uses density rounding,
        // e.g. 57 * 2.75 = 156.75, plus 0.5 gives 157px.
        setBackgroundResource(outValue.resourceId);
        // Minimum height of 57dp, rounded to the nearest pixel
        setMinimumHeight((int) (57 * getResources().getDisplayMetrics().density + 0.5f));

        ivLeftIcon = findViewById(R.id.ivLeftIcon);
        tvCenterText = findViewById(R.id.tvCenterText);
        ivRightArrow = findViewById(R.id.ivRightArrow);

        // Apply custom attributes from XML
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonRightArrowButton);

            // Left icon
            int iconResId = typedArray.getResourceId(R.styleable.CommonRightArrowButton_leftIcon, 0);

            // A missing attribute gives 0, and then the image from the layout is kept.
            if (iconResId != 0) {
                ivLeftIcon.setImageResource(iconResId);
            }
            // Center text
            String text = typedArray.getString(R.styleable.CommonRightArrowButton_centerText);

            // Null or empty text leaves the text defined in the layout in place.
            if (text != null && !text.isEmpty()) {
                tvCenterText.setText(text);
            }
            // Recycled only after both attributes have been read; the array must not be used after
            // this.
            typedArray.recycle();
        }

        // Copies the current enabled state onto the children now that they exist.
        syncChildrenEnabledState(isEnabled());
    }

    // Override setEnabled() to propagate the enabled state to all children
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        syncChildrenEnabledState(enabled);
    }

    /**
     * Only direct children are changed, so views nested inside a child group keep their own state.
     */
    private void syncChildrenEnabledState(boolean enabled) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
