package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

/**
 * Drawable ids of the theme's touch feedback, for setBackgroundResource.
 */
public class RippleTouchUtils {

    /**
     * Feedback for a single button: the borderless ripple where the platform has it (API 21+),
     * otherwise the plain selectable background.
     */
    public static int getResourchTouch(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getThemeResource(context, android.R.attr.selectableItemBackgroundBorderless);
        }
        return getThemeResource(context, android.R.attr.selectableItemBackground);
    }

    /**
     * Feedback for a list row, bounded by the row.
     */
    public static int getItemTouch(Context context) {
        return getThemeResource(context, android.R.attr.selectableItemBackground);
    }

    /**
     * 0 when the theme does not define the attribute; setBackgroundResource(0) then clears the
     * background.
     */
    private static int getThemeResource(Context context, int attr) {
        TypedValue outValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, outValue, true)) {
            return outValue.resourceId;
        }
        return 0;
    }
}
