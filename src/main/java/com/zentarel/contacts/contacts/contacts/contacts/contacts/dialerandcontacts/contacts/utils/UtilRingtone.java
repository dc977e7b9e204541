/*
 * Reads the device's ringtone list from RingtoneManager into Ringtone objects that hold an id, a
 * title and a playable URI. The list is built once in the constructor, so getInstance returns the
 * first context's snapshot for the life of the process. Ringtones added later appear only if a new
 * instance is built with the public constructor.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UtilRingtone {
    private String TAG = UtilRingtone.class.getSimpleName();
    private List<Ringtone> ringtones;
    private Context context;

    private static UtilRingtone utilRingtone = null;

    public UtilRingtone(Context context) {
        this.context = context;
        ringtones = getListRingtone();
    }

    public static UtilRingtone getInstance(Context context) {
        if (utilRingtone == null) {
            utilRingtone = new UtilRingtone(context);
        }
        return utilRingtone;
    }

    public List<Ringtone> getListRingtone() {
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();

        List<Ringtone> list = new ArrayList<Ringtone>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            // getRingtoneUri takes the cursor position, so it is read while the cursor is on this
            // row, which pairs the URI with this row's id and title.
            Uri uri = manager.getRingtoneUri(cursor.getPosition());
            Ringtone ringtone = new Ringtone(id, notificationTitle, uri);
            Log.d(TAG, "title: " + ringtone.getTitle());
            Log.d(TAG, "uri: " + ringtone.getUri());
            Log.d(TAG, "uri: " + uri.toString());
            list.add(ringtone);
        }


        return list;
    }
}
