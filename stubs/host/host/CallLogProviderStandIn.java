// Stand-in for the host's call log provider (authority call_log), which Robolectric lacks: an
// in-memory SQLite table of the calls inserted, queried, updated and deleted as the caller asks.
// Registered by HostProviders.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

/**
 * Keeps seven columns for calls and calls/ID only, with no permission check, whereas the real call
 * log provider has many more columns and requires READ_CALL_LOG or WRITE_CALL_LOG.
 */
public class CallLogProviderStandIn extends ContentProvider {
    private static final int CALLS = 1, CALL_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // name is CACHED_NAME; new is 1 until the call is seen
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, type INTEGER,"
                + " date INTEGER, duration INTEGER NOT NULL DEFAULT 0, new INTEGER NOT NULL DEFAULT 1, name TEXT)");
        return true;
    }

    /** calls/ID narrows the caller's selection to that row. */
    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) == CALLS) {
            return selection;
        }
        if (MATCHER.match(uri) != CALL_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String id = "_id = " + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("calls", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, db.insertOrThrow("calls", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("calls", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("calls", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // The real provider returns the calls MIME types here, but this stub gives null.
        return null;
    }
}
