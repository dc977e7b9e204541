package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

/**
 * Started by CallingService when the incoming call is accepted and no call notification offers an
 * answer action. It answers the ringing call and finishes at once.
 */
public class AcceptCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
            } else {
                // Older systems answer on a headset-hook press.
                Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        finish();
    }
}
