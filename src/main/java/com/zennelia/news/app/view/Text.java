/*
 * Inflates a ClassicalTextView from a layout, the plain text layout by default, to show one
 * article text block. Its root must be a ClassicalTextView or the cast fails.
 */
package com.zennelia.news.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zennelia.news.app.R;

/**
 * A text block of an article, drawn with the layout of its style.
 */
public class Text {
    private final ClassicalTextView textView;

    public Text(Context context) {
        this(context, R.layout.text_content);
    }

    public Text(Context context, int layout) {
        textView = (ClassicalTextView) LayoutInflater.from(context).inflate(layout, null);
    }

    public void setText(String text, float scale) {
        textView.setText(text);
        // The scale multiplies the size the layout gave the view, so calling again replaces the
        // earlier scale rather than compounding it.
        textView.scaleTextSize(scale);
    }

    public View getView() {
        return textView;
    }
}
