/*
 * Lets callers holding only an ScView set this FrameLayout's padding, with constructors for code
 * and XML inflation.
 */
package com.base.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that takes its padding through ScView.
 */
public class ScFrameLayout extends FrameLayout implements ScView {

    public ScFrameLayout(Context context) {
        super(context);
    }

    public ScFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPaddingView(int left, int top, int right, int bottom) {
        // Values are pixels, passed on unchanged.
        setPadding(left, top, right, bottom);
    }
}
