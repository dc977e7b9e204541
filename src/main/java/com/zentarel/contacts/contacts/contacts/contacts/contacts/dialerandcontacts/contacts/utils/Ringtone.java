/*
 * Holds one ringtone entry: id, title and Uri are set once in the constructor and only read
 * afterwards.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.net.Uri;

/**
 * One entry of the system ringtone list (not android.media.Ringtone).
 */
public class Ringtone {
    private String id;
    private String title;
    private Uri uri;

    public Ringtone(String id, String title, Uri uri) {
        this.id = id;
        this.title = title;
        // The Uri is kept as given, null included.
        this.uri = uri;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }
}
