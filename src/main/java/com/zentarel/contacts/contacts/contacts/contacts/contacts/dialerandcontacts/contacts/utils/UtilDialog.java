/*
 * Builds and shows the app's simple AlertDialogs from one shared, lazily created object. Each
 * method wires a button or item listener that forwards the user's choice to a callback supplied
 * with the call, and skips the callback when it is null. Cancel buttons get a null listener, so
 * they only dismiss. No instance state is kept between calls, so each dialog is independent of the
 * others.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/**
 * The app's simple AlertDialogs. Each answer is passed to the interface given with the call.
 */
public class UtilDialog {
    /**
     * Created on the first getInstance call; the object has no instance fields, so every caller
     * shares the same stateless helper.
     */
    private static UtilDialog utilDialog = null;

    public static UtilDialog getInstance() {
        if (utilDialog == null) {
            utilDialog = new UtilDialog();
        }
        return utilDialog;
    }

    /**
     * A message that must be acknowledged: one OK button, not cancelable.
     */
    public void showAlerDialogRequired(Context context, String message, final IshowAlerDialogRequired ishowAlerDialogRequired) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null callback OK just closes the dialog; because the dialog is
                        // not cancelable, OK is the only way to close it.
                        if (ishowAlerDialogRequired != null) {
                            ishowAlerDialogRequired.okOnClick();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * A list of choices; the index of the tapped item is passed on.
     */
    public void showListButton(Context context, String title, String[] items, final IshowListButton ishowListButton) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the zero-based index into items; for items {"Call", "SMS"},
                        // tapping SMS passes 1.
                        if (ishowListButton != null) {
                            ishowListButton.itemOnClick(which);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * A question with OK and Cancel; only OK is reported.
     */
    public void showAlerDialog(Context context, String title, String message, final IshowAlerDialog ishowAlerDialog) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel, back or a touch outside closes the dialog without any callback,
                        // so the caller learns only of OK.
                        if (ishowAlerDialog != null) {
                            ishowAlerDialog.okOnClick();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * A one-line text field pre-filled with text; OK passes on the text as typed.
     */
    public void showDialogInput(Context context, String title, String text, final IshowDialogInput ishowDialogInput) {
        final EditText editText = new EditText(context);
        // Keeps the field to one line inside the dialog's view.
        editText.setSingleLine(true);
        editText.setText(text);
        // Puts the cursor after the pre-filled text; the null check keeps text.length() from
        // throwing when there is no initial text.
        if (text != null) {
            editText.setSelection(text.length());
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ishowDialogInput != null) {
                            // The text is read when OK is clicked, so edits are passed on; a field
                            // pre-filled with "Anna" and changed to "Anna B" passes "Anna B", and
                            // a cleared field passes an empty string.
                            ishowDialogInput.okOnClick(editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    public interface IshowAlerDialogRequired {
        void okOnClick();
    }

    public interface IshowListButton {
        /**
         * whitch is the tapped item's index, as passed by showListButton.
         */
        void itemOnClick(int whitch);
    }

    public interface IshowAlerDialog {
        void okOnClick();
    }

    public interface IshowDialogInput {
        void okOnClick(String text);
    }
}
