/*
 * Provides a one-argument log that forwards to the two-argument form under a fixed tag, and a
 * toast helper whose flag picks a long or short display time.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.content.Context;
import android.widget.Toast;

public class UtilLog {

    public static void log(String message) {
        log("ANHSONLOG", message);
    }

    public static void log(String tag, String message) {
    }

    public static void showToast(Context context, String message, boolean isLongTime) {
        int time = Toast.LENGTH_SHORT;
        if (isLongTime) {
            time = Toast.LENGTH_LONG;
        }
        Toast.makeText(context, message, time).show();
    }
}
