package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.StartActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.service.CallingService;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.theme.ThemeContactUtils;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilRingtone;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsColorFlash;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsKeyNumber;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsSoundKey;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.HostProviders;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the job tests: the host's providers registered and empty, the app's singletons
 * dropped (Robolectric keeps static fields from test to test), and the app started from its
 * launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected ContentResolver resolver;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        HostProviders.register();
        // Const and CreatImage keep the external-storage folder of the first test that loaded them,
        // while Robolectric makes a new one for each test: point storage back at theirs, emptied.
        File root = new File(Const.FOLDER_THEME).getParentFile();
        delete(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Field folder = CreatImage.class.getDeclaredField("nameFolder");
        folder.setAccessible(true);
        folder.set(null, Const.FOLDER_THEME);
        for (Class<?> c : new Class<?>[]{UtilsContacts.class, CreatImage.class, ThemeContactUtils.class,
                UtilRingtone.class, UtilsColorFlash.class, UtilsKeyNumber.class, UtilsSoundKey.class}) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == c && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    protected static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    protected void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ANSWER_PHONE_CALLS);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Starts the launcher as a user who finished onboarding, with all access granted, follows it
     * to MainActivity and waits until the contacts are loaded and the main screen shows.
     */
    protected MainActivity startMain() {
        grantAll();
        UtilShareFrefence.getInstance(app).putBoolean("ENABLE_PERMISSION", true);
        return startMainFrom(Robolectric.buildActivity(StartActivity.class).setup().get());
    }

    /** Builds the MainActivity that the given activity started, and waits until it has loaded. */
    protected MainActivity startMainFrom(Activity launcher) {
        bindCallingService();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("nothing started", next);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> main.findViewById(R.id.layout_loadding).getVisibility() != View.VISIBLE
                || main.getSupportFragmentManager().getFragments().size() > 0);
        idle();
        return main;
    }

    /**
     * Creates CallingService as the system would for MainActivity's start and bind, and hands its
     * binder to the bind (Robolectric binds nothing by itself).
     */
    protected CallingService bindCallingService() {
        Intent intent = new Intent(app, CallingService.class);
        CallingService service = Robolectric.buildService(CallingService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallingService.class), service.onBind(intent));
        return service;
    }

    /** Runs what the main looper holds, again and again, until the condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("condition not reached");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** True when the view or one inside it shows exactly this text. */
    protected static boolean contains(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    /** Clicks the list row showing the given text. */
    protected static void clickRow(View list, String label) {
        RecyclerView recycler = (RecyclerView) list;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (contains(row, label)) {
                View item = row.findViewById(R.id.item_view);
                (item != null ? item : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Lets animations and delayed posts (such as the 500 ms speed-dial call) finish. */
    protected static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Inserts a contact with one mobile number as the system's editor would; returns its id. */
    protected String addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        values.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        long raw = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values).getLastPathSegment());
        insertData(raw, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        if (number != null) {
            insertData(raw, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        }
        Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.CONTACT_ID},
                ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(raw)}, null);
        c.moveToFirst();
        String id = c.getString(0);
        c.close();
        return id;
    }

    private void insertData(long raw, String mimeType, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(column, value);
        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** Inserts a call into the call log; type is CallLog.Calls.INCOMING_TYPE and the like. */
    protected Uri addCall(String number, int type, long date, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.NEW, 1);
        return resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }
}
