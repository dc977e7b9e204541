/*
 * Lets callers holding only an ScView set this RelativeLayout's padding, with constructors for
 * code and XML inflation.
 */
package com.base.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that takes its padding through ScView.
 */
public class ScRelativeLayout extends RelativeLayout implements ScView {

    public ScRelativeLayout(Context context) {
        super(context);
    }

    public ScRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPaddingView(int left, int top, int right, int bottom) {
        // Values are pixels, passed on unchanged, and a new layout follows.
        setPadding(left, top, right, bottom);
    }
}
