package com.zennelia.news.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size can be scaled against the size it was created with.
 */
public class ClassicalTextView extends TextView {
    private final float baseTextSize;

    public ClassicalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taken once, so each scale multiplies the original size, not the last scaled one.
        baseTextSize = getTextSize();
    }

    public void scaleTextSize(float scale) {
        // In pixels, the unit getTextSize returns.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
    }
}
