/*
 * Lets callers holding only an ScView set this LinearLayout's padding, with constructors for code
 * and XML inflation.
 */
package com.base.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that takes its padding through ScView.
 */
public class ScLinearLayout extends LinearLayout implements ScView {

    public ScLinearLayout(Context context) {
        super(context);
    }

    public ScLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPaddingView(int left, int top, int right, int bottom) {
        // Values are pixels, passed on unchanged.
        setPadding(left, top, right, bottom);
    }
}
