/*
 * Exercises the settings screen and the themed option tab of MainActivity under Robolectric,
 * checking that each control writes a UtilShareFrefence preference or an AudioManager stream, and
 * that other parts of the app read those values back. Tests reach settings through openSettings,
 * which clicks the drawer button, idles the main looper and asserts that SettingFragment fills
 * content_main. pressKeyOne, endCall and popupShows then drive the dialer keys, phone call state
 * and overlay windows that consult the stored switches. Each step is followed by idle() so
 * fragment transactions and posted work finish before any assertion, and pressKeyOne pops the back
 * stack so the next openSettings starts again from the main screen.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ChangeFlashColorFrament;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ChangeThemeFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.DialerFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.NumberDialerFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.OptionFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SettingFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SettingThemeFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 settings screen, J33 option tab. */
public class SettingsJobsTest extends AppTestBase {

    // ---- J28 settings

    @Test
    public void settingsFromTheDrawerStoreEachSwitchAndVolume() {
        // startMain comes from the base class and hands back the running MainActivity whose drawer
        // holds the settings button.
        MainActivity main = startMain();
        View screen = openSettings(main);
        // Each getBoolen below passes the opposite of the expected value as its default, so the
        // assertion fails if a click never stored its key.
        UtilShareFrefence prefs = UtilShareFrefence.getInstance(app);

        // Each click flips one switch exactly once: key sound, vibrate and the end-call popup must
        // end up off and flash must end up on, so repeating any click would break the assertions
        // below.
        screen.findViewById(R.id.btn_enable_key_sound).performClick();
        screen.findViewById(R.id.btn_enable_vibrate).performClick();
        screen.findViewById(R.id.btn_popup_endcall).performClick();
        screen.findViewById(R.id.btn_flash).performClick();
        ((SeekBar) screen.findViewById(R.id.seekbar_key_volume)).setProgress(80);
        ((SeekBar) screen.findViewById(R.id.seekbar_volume)).setProgress(2);
        ((SeekBar) screen.findViewById(R.id.seekbar_voice)).setProgress(1);

        // Turning key sound off also disables the key volume bar.
        assertFalse(prefs.getBoolen("TOUCH_SOUND", true));
        assertFalse(screen.findViewById(R.id.seekbar_key_volume).isEnabled());
        assertFalse(prefs.getBoolen("VIBRATE_ENABLE", true));
        assertFalse(prefs.getBoolen("USE_POPUP_ENDCALL", true));
        // Turning flash on also reveals layout_choose_flash.
        assertTrue(prefs.getBoolen("FLASH_CALL", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_choose_flash).getVisibility());
        // The key volume is stored only as the TOUCH_VOLUME preference; 80 is read back over the
        // default of 50.
        assertEquals(80, prefs.getInt("TOUCH_VOLUME", 50));
        // The ring and voice bars write straight into AudioManager: progress 2 gives STREAM_RING
        // volume 2, and progress 1 gives STREAM_VOICE_CALL volume 1.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        // Built again, the screen shows what was stored, and only its new view watches the volume.
        main.getSupportFragmentManager().popBackStackImmediate();
        // The old settings fragment was popped, so this builds a new screen that must take its
        // state from the stored preferences.
        screen = openSettings(main);
        // Exactly one observer on Settings.System.CONTENT_URI means the popped view stopped
        // listening when it went away; two would mean both views were still registered.
        assertEquals(1, shadowOf(resolver).getContentObservers(Settings.System.CONTENT_URI).size());
        assertFalse(screen.findViewById(R.id.seekbar_key_volume).isEnabled());
        assertEquals(80, ((SeekBar) screen.findViewById(R.id.seekbar_key_volume)).getProgress());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_choose_flash).getVisibility());
    }

    /**
     * The music stream is set to 3 first; with key sound off, pressing a dialer key must leave it
     * at 3, and with vibrate off nothing must vibrate.
     */
    @Test
    public void keySoundAndVibrateSwitchesAreReadByTheDialerKeys() {
        MainActivity main = startMain();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // First pass: these clicks turn both key sound and vibrate off.
        View screen = openSettings(main);
        screen.findViewById(R.id.btn_enable_key_sound).performClick();
        screen.findViewById(R.id.btn_enable_vibrate).performClick();
        pressKeyOne(main);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(shadowOf(vibrator).isVibrating());

        // pressKeyOne popped settings, so it is opened again; only vibrate is flipped back on, and
        // key sound stays off.
        screen = openSettings(main);
        screen.findViewById(R.id.btn_enable_vibrate).performClick();
        pressKeyOne(main);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Each key press vibrates for 30 ms.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * The popup switch is flipped twice on the same screen: off for the first call, back on for
     * the second, with a different number each time so one popup cannot be taken for the other.
     */
    @Test
    public void postCallPopupSwitchIsReadWhenACallEnds() {
        MainActivity main = startMain();
        View screen = openSettings(main);
        screen.findViewById(R.id.btn_popup_endcall).performClick();
        // With the popup off, a finished call must add no window showing its number.
        endCall("0901234567");
        assertFalse(popupShows("0901234567"));

        screen.findViewById(R.id.btn_popup_endcall).performClick();
        // The stored switch is checked before the call so a failure points at the setting rather
        // than the popup.
        assertTrue(UtilShareFrefence.getInstance(app).getBoolen("USE_POPUP_ENDCALL", false));
        endCall("0907654321");
        assertTrue(popupShows("0907654321"));
    }

    /**
     * Write-settings access is allowed through app ops, so the button goes to the ringtone picker
     * rather than the permission screen.
     */
    @Test
    public void ringtonePickerStoresTheChosenTitle() {
        MainActivity main = startMain();
        View screen = openSettings(main);
        shadowOf((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(),
                        android.app.AppOpsManager.MODE_ALLOWED);
        screen.findViewById(R.id.btn_change_ringtone).performClick();
        // The picker is started for a result from MainActivity and must ask for ringtone-type
        // sounds.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(RingtoneManager.TYPE_RINGTONE, picker.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Every MediaPlayer data source gets media info (100 ms duration, no preparation delay),
        // so opening the picked URI under Robolectric does not fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Delivers the picker's answer carrying the chosen URI, as the system picker would.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        idle();
        // The title comes from whatever the app derives from the URI; the test only requires that
        // it differs from "Default" and matches the button text.
        String title = UtilShareFrefence.getInstance(app).getString("TITLE_RINGTONE", "Default");
        assertFalse(title.equals("Default"));
        assertEquals(title, ((TextView) screen.findViewById(R.id.btn_change_ringtone)).getText().toString());
        // The chosen URI also becomes the system default ringtone.
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void ringtoneWithoutWriteSettingsAsksForIt() {
        MainActivity main = startMain();
        // MODE_ERRORED refuses write-settings access, so the same click must start the
        // manage-write-settings screen instead.
        shadowOf((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(),
                        android.app.AppOpsManager.MODE_ERRORED);
        openSettings(main).findViewById(R.id.btn_change_ringtone).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void settingsLinksOpenThemesCallScreensSpeedDialRateAndShare() {
        MainActivity main = startMain();
        // These arrays run in parallel: the link at index i must open a fragment of the class at
        // index i.
        int[] links = {R.id.btn_change_theme, R.id.btn_change_flash, R.id.btn_dialer_number};
        Class<?>[] screens = {ChangeThemeFragment.class, ChangeFlashColorFrament.class, NumberDialerFragment.class};
        for (int i = 0; i < links.length; i++) {
            // Settings is reopened on each pass because every link replaces it in content_main.
            openSettings(main).findViewById(links[i]).performClick();
            idle();
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shownFragment(main)));
        }
        assertRateAndShare(openSettings(main));
    }

    /**
     * With both storage permissions denied, the theme link asks for access through the app details
     * screen and leaves settings in place.
     */
    @Test
    public void settingsLinksWithoutStorageAskForIt() {
        MainActivity main = startMain();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View screen = openSettings(main);
        screen.findViewById(R.id.btn_change_theme).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, asked.intent.getAction());
        assertTrue(shownFragment(main) instanceof SettingFragment);

        // The answer reaches MainActivity, which opens the theme screen once access is there.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result carries no data; MainActivity must check storage access again itself and then
        // open the theme screen.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(shownFragment(main) instanceof SettingThemeFragment);
    }

    // ---- J33 option tab

    @Test
    public void optionTabOfAThemeOpensItsScreens() throws Exception {
        // Theme data lives under external storage at ContactAndDialer/<PATH_THEME>/data; mkdirs
        // must return true, so the folder must not already exist.
        File data = new File(Environment.getExternalStorageDirectory(), "ContactAndDialer/opt/data");
        assertTrue(data.mkdirs());
        // viewpager_main.xml lists the pager tabs by name; two entries give a contact tab and an
        // option tab.
        try (FileWriter writer = new FileWriter(new File(data, "viewpager_main.xml"))) {
            writer.write("<tabs><tab name=\"FRAGMENT_CONTACT\"/><tab name=\"FRAGMENT_OPTION\"/></tabs>");
        }
        // USE_THEME with PATH_THEME "opt" selects the folder written above, so the pager is built
        // from that file.
        UtilShareFrefence.getInstance(app).putBoolean("USE_THEME", true);
        UtilShareFrefence.getInstance(app).putString("PATH_THEME", "opt");
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof OptionFragment);
        // Selecting tab 1 and idling creates the option fragment's view before it is used.
        pager.setCurrentItem(1);
        idle();
        View option = ((Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1)).getView();
        assertRateAndShare(option);

        // The same option view is clicked on each pass; each button must put the matching class
        // into content_main.
        int[] buttons = {R.id.btn_show_setting, R.id.btn_show_theme, R.id.btn_show_fast_dialer};
        Class<?>[] screens = {SettingFragment.class, SettingThemeFragment.class, NumberDialerFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            option.findViewById(buttons[i]).performClick();
            idle();
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shownFragment(main)));
        }
    }

    // ---- helpers

    /** Opens the settings screen from the drawer and returns its view. */
    private View openSettings(MainActivity main) {
        // The search is scoped to nav_view because the option tab has its own btn_show_setting
        // with the same id.
        main.findViewById(R.id.nav_view).findViewById(R.id.btn_show_setting).performClick();
        // Running the main looper commits the fragment transaction before content_main is read.
        idle();
        Fragment shown = shownFragment(main);
        assertTrue(shown instanceof SettingFragment);
        return shown.getView();
    }

    /**
     * Returns whatever fragment currently occupies the content_main container.
     */
    private static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * Pops settings so the main screen's dial button is reachable, opens the dialer, taps key 1,
     * then pops the dialer so the caller can reopen settings from the main screen.
     */
    private void pressKeyOne(MainActivity main) {
        main.getSupportFragmentManager().popBackStackImmediate();
        main.findViewById(R.id.btn_show_dial).performClick();
        idle();
        assertTrue(shownFragment(main) instanceof DialerFragment);
        shownFragment(main).getView().findViewById(R.id.phonekey_1).performClick();
        idle();
        main.getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Switches the phone to ringing with the number and then to idle; idleFor moves the main
     * looper clock ahead 1100 ms, so main-thread work delayed by less than that runs before
     * popupShows looks.
     */
    private void endCall(String number) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * Walks every root view added through the WindowManager; a root counts only if it is still
     * attached (has a window token) and its tv_number_phone shows exactly this number.
     */
    private boolean popupShows(String number) {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            TextView text = root.findViewById(R.id.tv_number_phone);
            if (text != null && root.getWindowToken() != null && text.getText().toString().equals(number)) return true;
        }
        return false;
    }

    /**
     * The rate intent must be taken from the application's started queue before share is clicked,
     * because both land in the same queue in order.
     */
    private void assertRateAndShare(View screen) {
        screen.findViewById(R.id.btn_rate_app).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.btn_share_app).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share wraps an ACTION_SEND in a chooser, and its text must end with a newline followed
        // by the store web link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }
}
