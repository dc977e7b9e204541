// Stand-in for the host's contacts provider (authority com.android.contacts), which Robolectric
// lacks: an in-memory SQLite store of what is inserted, answering the URIs and columns the app uses.
// Each raw contact makes a contact of its own (no aggregation). Registered by HostProviders.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers a fixed set of URIs from five tables and three SQL views, unlike the real contacts
 * provider in that it never checks READ_CONTACTS or WRITE_CONTACTS, and raw contacts can only be
 * inserted and queried: an update or delete on them throws IllegalArgumentException here, where
 * the real provider accepts both.
 */
public class ContactsProviderStandIn extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT_ID = 2, CONTACT_PHOTO = 3, CONTACT_LOOKUP = 4,
            RAW_CONTACTS = 5, RAW_CONTACT_ID = 6, DATA = 7, DATA_ID = 8, PHONES = 9, EMAILS = 10,
            PHONE_LOOKUP = 11, GROUPS = 12, GROUP_ID = 13, SETTINGS = 14;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT_ID);
        MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(a, "contacts/lookup/*", CONTACT_LOOKUP);
        MATCHER.addURI(a, "contacts/lookup/*/#", CONTACT_LOOKUP);
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/emails", EMAILS);
        MATCHER.addURI(a, "phone_lookup", PHONE_LOOKUP);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(a, "groups", GROUPS);
        MATCHER.addURI(a, "groups/#", GROUP_ID);
        MATCHER.addURI(a, "settings", SETTINGS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        String dataColumns = "";
        for (int i = 1; i <= 14; i++) {
            dataColumns += ", data" + i + " TEXT";
        }
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                + " starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " contact_id INTEGER, mimetype TEXT, is_primary INTEGER NOT NULL DEFAULT 0" + dataColumns
                + ", data15 BLOB)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, title TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE settings (account_name TEXT, account_type TEXT)");
        // name, photo and "has a phone" come from the contact's data rows, as the real provider does
        String photo = "CASE WHEN EXISTS (SELECT 1 FROM data p WHERE p.contact_id = c._id AND p.mimetype = '"
                + Photo.CONTENT_ITEM_TYPE + "' AND p.data15 IS NOT NULL) THEN '"
                + ContactsContract.Contacts.CONTENT_URI + "/' || c._id || '/photo' END";
        // display_name here is only the first StructuredName row's data1, or null. The real
        // provider falls back to a nickname, organization, phone number or email when no name is
        // stored, so a contact holding just a phone shows a null name here. in_visible_group is
        // fixed at 1 rather than derived from group membership.
        db.execSQL("CREATE VIEW view_contacts AS SELECT c._id AS _id, c.lookup AS lookup, c.starred AS starred,"
                + " c.custom_ringtone AS custom_ringtone,"
                + " (SELECT n.data1 FROM data n WHERE n.contact_id = c._id AND n.mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY n._id LIMIT 1) AS display_name, "
                + photo + " AS photo_uri, " + photo + " AS photo_thumb_uri,"
                + " EXISTS (SELECT 1 FROM data t WHERE t.contact_id = c._id AND t.mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number, 1 AS in_visible_group"
                + " FROM contacts c");
        db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.account_name AS account_name,"
                + " r.account_type AS account_type, c.lookup AS lookup, c.display_name AS display_name,"
                + " c.starred AS starred, c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri,"
                + " c.custom_ringtone AS custom_ringtone, c.has_phone_number AS has_phone_number,"
                + " c.in_visible_group AS in_visible_group"
                + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN view_contacts c ON c._id = d.contact_id");
        // PhoneLookup rows: the contact's columns (its _id is the contact id) and the matching number
        db.execSQL("CREATE VIEW view_phone_lookup AS SELECT c.*, d._id AS data_id, d.data1 AS number,"
                + " d.data2 AS type, d.data3 AS label FROM data d JOIN view_contacts c ON c._id = d.contact_id"
                + " WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return db.query("view_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACT_ID:
                return query("view_contacts", projection, "_id = ?", id(uri), selection, selectionArgs, sortOrder);
            case CONTACT_PHOTO:
                return query("data", projection, "contact_id = ? AND mimetype = ?",
                        new String[]{uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE}, selection, selectionArgs, sortOrder);
            case CONTACT_LOOKUP:
                return query("view_contacts", projection, "lookup = ?", lookupKey(uri), selection, selectionArgs, sortOrder);
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_CONTACT_ID:
                return query("raw_contacts", projection, "_id = ?", id(uri), selection, selectionArgs, sortOrder);
            case DATA:
                return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA_ID:
                return query("view_data", projection, "_id = ?", id(uri), selection, selectionArgs, sortOrder);
            case PHONES:
                return query("view_data", projection, "mimetype = ?", new String[]{Phone.CONTENT_ITEM_TYPE}, selection, selectionArgs, sortOrder);
            case EMAILS:
                return query("view_data", projection, "mimetype = ?", new String[]{Email.CONTENT_ITEM_TYPE}, selection, selectionArgs, sortOrder);
            case PHONE_LOOKUP:
                // an empty number (phone_lookup/) matches nobody
                String number = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : "";
                return phoneLookup(number, projection, selection, selectionArgs, sortOrder);
            case GROUPS:
                return db.query("groups", projection, selection, selectionArgs, null, null, sortOrder);
            case GROUP_ID:
                return query("groups", projection, "_id = ?", id(uri), selection, selectionArgs, sortOrder);
            case SETTINGS:
                return db.query("settings", projection, selection, selectionArgs, null, null, sortOrder);
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** Queries with the URI's own condition ANDed before the caller's selection. */
    private Cursor query(String table, String[] projection, String where, String[] whereArgs,
                         String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table, projection, and(where, selection), args(whereArgs, selectionArgs),
                null, null, sortOrder);
    }

    private static String[] id(Uri uri) {
        return new String[]{uri.getLastPathSegment()};
    }

    /** contacts/lookup/KEY or contacts/lookup/KEY/ID */
    private static String[] lookupKey(Uri uri) {
        return new String[]{uri.getPathSegments().get(2)};
    }

    private static String and(String where, String selection) {
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    private static String[] args(String[] first, String[] then) {
        List<String> all = new ArrayList<>(Arrays.asList(first));
        if (then != null) {
            all.addAll(Arrays.asList(then));
        }
        return all.toArray(new String[0]);
    }

    /** Numbers are compared as the platform compares phone numbers, ignoring formatting. */
    private Cursor phoneLookup(String number, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> ids = new ArrayList<>();
        String marks = "";
        Cursor phones = db.query("view_phone_lookup", new String[]{"data_id", "number"}, null, null, null, null, null);
        while (phones.moveToNext()) {
            if (PhoneNumberUtils.compare(phones.getString(1), number)) {
                ids.add(phones.getString(0));
                marks += marks.isEmpty() ? "?" : ", ?";
            }
        }
        phones.close();
        String where = ids.isEmpty() ? "0" : "data_id IN (" + marks + ")";
        return db.query("view_phone_lookup", projection, and(where, selection),
                args(ids.toArray(new String[0]), selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: {
                // a new raw contact makes a new contact; its lookup key is taken from the raw id
                long contactId = db.insertOrThrow("contacts", "lookup", new ContentValues());
                values.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
                long rawId = db.insertOrThrow("raw_contacts", null, values);
                ContentValues lookup = new ContentValues();
                lookup.put(ContactsContract.Contacts.LOOKUP_KEY, "r" + rawId);
                db.update("contacts", lookup, "_id = ?", new String[]{String.valueOf(contactId)});
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId);
            }
            case DATA: {
                values.put(ContactsContract.Data.CONTACT_ID, contactOfRaw(values.getAsString(ContactsContract.Data.RAW_CONTACT_ID)));
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, db.insertOrThrow("data", null, values));
            }
            case GROUPS:
                return ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, db.insertOrThrow("groups", null, values));
            case SETTINGS:
                db.insertOrThrow("settings", null, values);
                return ContactsContract.Settings.CONTENT_URI;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private Long contactOfRaw(String rawId) {
        Cursor c = db.query("raw_contacts", new String[]{"contact_id"}, "_id = ?", new String[]{rawId}, null, null, null);
        Long contactId = c.moveToFirst() ? c.getLong(0) : null;
        c.close();
        return contactId;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return db.update("contacts", values, inView("view_contacts", selection), selectionArgs);
            case CONTACT_ID:
                return db.update("contacts", values, and("_id = ?", selection), args(id(uri), selectionArgs));
            case DATA:
                return db.update("data", values, selection, selectionArgs);
            case DATA_ID:
                return db.update("data", values, and("_id = ?", selection), args(id(uri), selectionArgs));
            case GROUPS:
                return db.update("groups", values, selection, selectionArgs);
            case GROUP_ID:
                return db.update("groups", values, and("_id = ?", selection), args(id(uri), selectionArgs));
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** The table's rows whose _id the view selects, so a selection may name the view's columns. */
    private static String inView(String view, String selection) {
        return "_id IN (SELECT _id FROM " + view + (selection == null ? "" : " WHERE " + selection) + ")";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return deleteContacts(inView("view_contacts", selection), selectionArgs);
            case CONTACT_ID:
                return deleteContacts(and("_id = ?", selection), args(id(uri), selectionArgs));
            case CONTACT_LOOKUP:
                return deleteContacts(and("lookup = ?", selection), args(lookupKey(uri), selectionArgs));
            case DATA:
                return db.delete("data", selection, selectionArgs);
            case DATA_ID:
                return db.delete("data", and("_id = ?", selection), args(id(uri), selectionArgs));
            case GROUPS:
                return db.delete("groups", selection, selectionArgs);
            case GROUP_ID:
                return db.delete("groups", and("_id = ?", selection), args(id(uri), selectionArgs));
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** A contact goes with its raw contacts and their data rows. */
    private int deleteContacts(String where, String[] whereArgs) {
        Cursor c = db.query("contacts", new String[]{"_id"}, where, whereArgs, null, null, null);
        int count = 0;
        while (c.moveToNext()) {
            String[] id = {c.getString(0)};
            db.delete("data", "contact_id = ?", id);
            db.delete("raw_contacts", "contact_id = ?", id);
            count += db.delete("contacts", "_id = ?", id);
        }
        c.close();
        return count;
    }

    /** Opens a contact's photo (its PHOTO_URI), copied from its photo row into a cache file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != CONTACT_PHOTO) {
            throw new FileNotFoundException(uri.toString());
        }
        Cursor c = query(uri, new String[]{Photo.PHOTO}, null, null, null);
        byte[] photo = c.moveToFirst() ? c.getBlob(0) : null;
        c.close();
        if (photo == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(getContext().getCacheDir(), "contact_photo_" + uri.getPathSegments().get(1));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The real provider returns MIME types such as the contact directory and item types here,
        // but this stub gives null for every URI.
        return null;
    }
}
