package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;

import org.junit.Test;

/**
 * Not a test: the README's run. Starts the app from its launcher under Robolectric, with the
 * stand-in providers holding two contacts and a call, and prints the texts the main screen shows.
 * mvn -B test -Dtest=RunApp
 */
public class RunApp extends AppTestBase {

    @Test
    public void run() {
        addContact("Anna Nguyễn", "0901234567");
        addContact("Bob", "0907654321");
        addCall("0901234567", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 42);
        MainActivity main = startMain();
        waitUntil(() -> printTexts(main.getWindow().getDecorView()).contains("Anna"));
        System.out.println("Screen: " + printTexts(main.getWindow().getDecorView()));
    }

    private static String printTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(printTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
