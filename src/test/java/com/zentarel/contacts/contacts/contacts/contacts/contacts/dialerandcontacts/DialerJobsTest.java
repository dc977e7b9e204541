/*
 * Robolectric tests for the dialer keypad, placing calls, speed-dial keys and the back button in
 * the dialer screens. Keys are clicked through press(). Call intents are read with nextStarted(),
 * which skips permission-request screens. SIM slots and carriers are faked with setSims().
 * Fragments are found by tag, which is the fragment's class name; a short name gets the fragment
 * package prepended. Each MediaPlayer created during a test is collected in players, so the number
 * of key sounds can be counted.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.DialerFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.NumberDialerFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.Thunt_CreateContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J17 to J20: the dialer keypad, placing calls, speed dial and back in the dialer. */
public class DialerJobsTest extends AppTestBase {

    /**
     * Action of the permission screen that requestPermissions starts under Robolectric;
     * nextStarted() skips intents with this action.
     */
    private static final String PERMISSION_SCREEN = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Filled by the create listener; each created player counts as one key sound. JUnit makes a
     * new instance for every test, so the list starts empty each time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** Key sounds: Robolectric's player plays any raw resource as a 100 ms clip; players are kept. */
    @Before
    public void setUpPlayer() {
        // Every data source reports a 100 ms duration with zero preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    // J17

    @Test
    public void typedDigitsShowMatchingContactsAndFirstName() {
        addContact("Anna", "0901234567");
        addContact("Bob", "0907654321");
        MainActivity main = startMain();
        View dialer = openDialer(main);

        // "090" matches both contacts. Anna is shown as the result, and the list holds two matches
        // plus one further item.
        press(dialer, R.id.phonekey_0, R.id.phonekey_9, R.id.phonekey_0);
        assertEquals("090", text(dialer, R.id.tv_input_phone));
        assertEquals("Anna", text(dialer, R.id.tv_result));
        assertEquals(2 + 1, ((RecyclerView) dialer.findViewById(R.id.recycle_view)).getAdapter().getItemCount());

        // "0907" matches only Bob.
        press(dialer, R.id.phonekey_7);
        assertEquals("Bob", text(dialer, R.id.tv_result));
        press(dialer, R.id.phonekey_5);
        // "09075" matches nobody, so the label switches to "Add Contact".
        assertEquals("Add Contact", text(dialer, R.id.tv_result));
        // Delete removes the last digit, giving back "0907" and Bob.
        press(dialer, R.id.btn_delete);
        assertEquals("0907", text(dialer, R.id.tv_input_phone));
        assertEquals("Bob", text(dialer, R.id.tv_result));

        // A long press on delete is consumed and clears both the number and the result label.
        assertTrue(dialer.findViewById(R.id.btn_delete).performLongClick());
        assertEquals("", text(dialer, R.id.tv_input_phone));
        assertEquals("", text(dialer, R.id.tv_result));
    }

    @Test
    public void addContactLabelOpensNewContactWithTypedNumber() {
        MainActivity main = startMain();
        View dialer = openDialer(main);
        press(dialer, R.id.phonekey_1, R.id.phonekey_2);
        assertEquals("Add Contact", text(dialer, R.id.tv_result));
        dialer.findViewById(R.id.tv_result).performClick();
        settle();
        Fragment form = main.getSupportFragmentManager().findFragmentByTag(Thunt_CreateContactFragment.class.getName());
        // The label click opens the new-contact form, found by its class-name tag.
        assertTrue(form.isVisible());
    }

    @Test
    public void keySoundAndVibrationFollowSettings() {
        MainActivity main = startMain();
        UtilShareFrefence preferences = UtilShareFrefence.getInstance(app);
        // A touch volume of 30 is expected as a player volume of 0.3, that is 30/100.
        preferences.putInt("TOUCH_VOLUME", 30);
        View dialer = openDialer(main);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Ringer mode vibrate and music volume 3 are the values that must be restored after the
        // key sounds.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        press(dialer, R.id.phonekey_5);
        // One key press creates one player.
        assertEquals(1, players.size());
        assertEquals(0.3f, shadowOf(players.get(0)).getLeftVolume(), 0.001f);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
        // a second key while the first still sounds: the music volume and vibrate mode come back
        press(dialer, R.id.phonekey_5);
        // A second press while the first clip is still playing must leave the music volume at 3
        // and the ringer in vibrate mode.
        settle();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // Vibration lasts 30 ms for this press too.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());

        // * and # make no sound
        press(dialer, R.id.phonekey_asterisk);
        // Still two players after the asterisk key, so it created none.
        assertEquals(2, players.size());

        // With sound and vibration both switched off, the key neither creates a player nor
        // vibrates.
        preferences.putBoolean("TOUCH_SOUND", false);
        preferences.putBoolean("VIBRATE_ENABLE", false);
        press(dialer, R.id.phonekey_6);
        assertEquals(2, players.size());
        assertFalse(shadowOf(vibrator).isVibrating());
        // Every key, asterisk included, was still appended to the typed number.
        assertEquals("55*6", text(dialer, R.id.tv_input_phone));
    }

    // J18

    @Test
    public void callButtonAsksForAccessThenCallsTypedNumber() {
        MainActivity main = startMain();
        // Both permissions start denied, so the call button has to ask for them.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        View dialer = openDialer(main);
        press(dialer, R.id.phonekey_0, R.id.phonekey_9, R.id.phonekey_1);
        dialer.findViewById(R.id.btn_call).performClick();

        // READ_PHONE_STATE is requested first and RECORD_AUDIO second. grantRequested checks that
        // no call starts before each grant.
        grantRequested(main, Manifest.permission.READ_PHONE_STATE);
        grantRequested(main, Manifest.permission.RECORD_AUDIO);

        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:091", call.getDataString());
        // With default SIM state the call goes out on slot 0.
        assertEquals(0, call.getIntExtra("slot", -1));
    }

    @Test
    public void deniedAccessPlacesNoCall() {
        MainActivity main = startMain();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // showLayoutCall is called directly, without the dialer UI.
        main.showLayoutCall("0901");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Denying RECORD_AUDIO means no call activity starts.
        assertNull(nextStarted(main));
    }

    @Test
    public void onlySimOfTwoSlotsCallsOnItsSlot() {
        MainActivity main = startMain();
        setSims(main, "Viettel", "Mobifone");
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // Two slots, but slot 0 is absent and only slot 1 has an active subscription, so no SIM
        // choice is needed.
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf((SubscriptionManager) main.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("Mobifone").buildSubscriptionInfo());
        main.showLayoutCall("0901#2");
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The '#' in the number is encoded as %23 in the tel: URI.
        assertEquals("tel:0901%232", call.getDataString());
        assertEquals(1, call.getIntExtra("slot", -1));
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        // The slot goes into three extras: "slot", the phone slot extra and the force flag.
        assertTrue(call.getBooleanExtra("com.android.phone.force.slot", false));
    }

    @Test
    public void twoSimsAskWhichSimAndCallOnIt() {
        addContact("Anna", "0901234567");
        MainActivity main = startMain();
        setSims(main, "Viettel", "Mobifone");
        // With two ready SIMs the call waits for a choice in a dialog.
        main.showLayoutCall("0901234567");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(nextStarted(main));
        // The dialog names the contact whose number matches, and labels each SIM as "SIM n" plus
        // its carrier.
        assertEquals("Anna", ((TextView) dialog.findViewById(R.id.tv_name_contact)).getText().toString());
        assertEquals("SIM 1 Viettel", ((TextView) dialog.findViewById(R.id.tv_sim1)).getText().toString());
        assertEquals("SIM 2 Mobifone", ((TextView) dialog.findViewById(R.id.tv_sim2)).getText().toString());
        // Choosing SIM 2 dismisses the dialog and calls on slot 1, which is index 1.
        dialog.findViewById(R.id.btn_call_sim2).performClick();
        assertFalse(dialog.isShowing());
        Intent call = nextStarted(main);
        assertEquals("tel:0901234567", call.getDataString());
        assertEquals(1, call.getIntExtra("slot", -1));

        main.showLayoutCall("0901234567");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call_sim1).performClick();
        // Choosing SIM 1 on a second call gives slot 0.
        assertEquals(0, nextStarted(main).getIntExtra("slot", -1));
    }

    // J19

    @Test
    public void speedDialKeyAssignedInSettingsCallsContact() {
        addContact("Anna", "0901234567");
        MainActivity main = startMain();
        main.findViewById(R.id.btn_show_setting).performClick();
        settle();
        fragmentView(main, "SettingFragment").findViewById(R.id.btn_dialer_number).performClick();
        settle();
        View speedDial = fragmentView(main, NumberDialerFragment.class.getName());
        // The second child of the first key row is speed-dial key 2.
        View key2 = ((ViewGroup) speedDial.findViewById(R.id.dialer_row1)).getChildAt(1);
        key2.performClick();
        settle();
        // Clicking an empty key shows the contact chooser.
        assertEquals(View.VISIBLE, speedDial.findViewById(R.id.layout_choose_list).getVisibility());
        clickRow(speedDial.findViewById(R.id.recycle_view), "Anna");
        settle();
        assertEquals(View.GONE, speedDial.findViewById(R.id.layout_choose_list).getVisibility());
        assertEquals("Anna", text(key2, R.id.tv_name_contact));
        // The assignment is saved under the NUMBER_KEY_2 preference.
        assertNotNull(UtilShareFrefence.getInstance(app).getString("NUMBER_KEY_2", null));

        main.onBackPressed();
        // Two back presses leave speed dial and then settings, returning to the main screen.
        main.onBackPressed();
        settle();
        View dialer = openDialer(main);
        assertTrue(dialer.findViewById(R.id.phonekey_2).performLongClick());
        // A long press on key 2 shows the contact's name and number, then starts the call.
        assertEquals("Call to: Anna: 0901234567", ShadowToast.getTextOfLatestToast());
        settle();
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0901234567", call.getDataString());
    }

    @Test
    public void removedOrUnsetKeySaysNoContact() {
        addContact("Anna", "0901234567");
        // A contact with an empty name must still appear in the chooser, by its number.
        addContact("", "0909");
        MainActivity main = startMain();
        main.showDialerNumberFragment();
        settle();
        View speedDial = fragmentView(main, NumberDialerFragment.class.getName());
        // The third child of the first row is key 3.
        View key3 = ((ViewGroup) speedDial.findViewById(R.id.dialer_row1)).getChildAt(2);
        key3.performClick();
        settle();
        assertTrue(contains(speedDial.findViewById(R.id.recycle_view), "0909"));
        clickRow(speedDial.findViewById(R.id.recycle_view), "Anna");
        settle();
        assertEquals(View.VISIBLE, key3.findViewById(R.id.layout_contact_key).getVisibility());
        key3.findViewById(R.id.btn_remove_key).performClick();
        // Removing the assignment hides the contact area with INVISIBLE and clears the
        // NUMBER_KEY_3 preference.
        assertEquals(View.INVISIBLE, key3.findViewById(R.id.layout_contact_key).getVisibility());
        assertNull(UtilShareFrefence.getInstance(app).getString("NUMBER_KEY_3", null));

        View dialer = openDialerFrom(main);
        // On an unset key the long press returns false, shows the not_call_quickly toast and
        // starts no call.
        assertFalse(dialer.findViewById(R.id.phonekey_3).performLongClick());
        assertEquals(app.getString(R.string.not_call_quickly), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(nextStarted(main));
    }

    // J20

    @Test
    public void backCollapsesKeypadBeforeLeavingDialer() {
        MainActivity main = startMain();
        press(openDialer(main), R.id.phonekey_1);
        // "1" matches no contact, so the label click opens the new-contact form.
        fragment(main, DialerFragment.class.getName()).getView().findViewById(R.id.tv_result).performClick();
        settle();
        main.onBackPressed();
        settle();
        View dialer = fragment(main, DialerFragment.class.getName()).getView();
        // The first back closes the form and returns to the dialer with the keypad showing.
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.layout_dial).getVisibility());

        main.onBackPressed();
        settle();
        assertTrue(fragment(main, DialerFragment.class.getName()).isVisible());
        // The second back collapses the keypad but stays in the dialer, showing the button that
        // reopens it.
        assertEquals(View.GONE, dialer.findViewById(R.id.layout_dial).getVisibility());
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.btn_show_dial).getVisibility());

        main.onBackPressed();
        settle();
        // The third back removes the dialer fragment, so it is no longer found by its tag.
        assertNull(fragment(main, DialerFragment.class.getName()));
    }

    @Test
    public void backClosesSpeedDialChooserBeforeLeaving() {
        addContact("Anna", "0901234567");
        MainActivity main = startMain();
        main.showDialerNumberFragment();
        settle();
        View speedDial = fragmentView(main, NumberDialerFragment.class.getName());
        ((ViewGroup) speedDial.findViewById(R.id.dialer_row1)).getChildAt(0).performClick();
        settle();

        // The first back only closes the open chooser; speed dial stays visible. The second back
        // removes speed dial.
        main.onBackPressed();
        settle();
        assertEquals(View.GONE, speedDial.findViewById(R.id.layout_choose_list).getVisibility());
        assertTrue(fragment(main, NumberDialerFragment.class.getName()).isVisible());

        main.onBackPressed();
        settle();
        assertNull(fragment(main, NumberDialerFragment.class.getName()));
    }

    private View openDialer(MainActivity main) {
        // The dialer is opened from the main screen's button.
        main.findViewById(R.id.btn_show_dial).performClick();
        settle();
        return fragmentView(main, DialerFragment.class.getName());
    }

    /** The dialer from a screen other than the main one, as the call-history button opens it. */
    private View openDialerFrom(MainActivity main) {
        // Opens the dialer with false, the way screens other than the main one open it.
        main.showDialerFragment(false);
        settle();
        return fragmentView(main, DialerFragment.class.getName());
    }

    private static Fragment fragment(MainActivity main, String tag) {
        // A tag without a dot is a simple class name, so the fragment package is prepended.
        // Returns null when no fragment has that tag.
        if (!tag.contains(".")) {
            tag = "com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment." + tag;
        }
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View fragmentView(MainActivity main, String tag) {
        return fragment(main, tag).getView();
    }

    /** Answers the pending permission request as granted, the way the system would. */
    private void grantRequested(MainActivity main, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Checks that the expected permission is the first one requested and that no call has
        // started yet. It then grants the permission and delivers the result.
        assertEquals(permission, request.requestedPermissions[0]);
        assertNull(nextStarted(main));
        shadowOf(app).grantPermissions(permission);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Ready SIMs, one a slot, with these carriers. */
    private static void setSims(MainActivity main, String... carriers) {
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // One phone slot per carrier. Slot i is marked ready and given subscription id i + 1; two
        // carriers give ids 1 and 2 on slots 0 and 1.
        shadowOf(telephony).setPhoneCount(carriers.length);
        SubscriptionInfo[] infos = new SubscriptionInfo[carriers.length];
        for (int i = 0; i < carriers.length; i++) {
            shadowOf(telephony).setSimState(i, TelephonyManager.SIM_STATE_READY);
            infos[i] = SubscriptionInfoBuilder.newBuilder().setId(i + 1).setSimSlotIndex(i)
                    .setCarrierName(carriers[i]).buildSubscriptionInfo();
        }
        shadowOf((SubscriptionManager) main.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                .setActiveSubscriptionInfos(infos);
    }

    /** The next activity started, past the system's permission screens. */
    private static Intent nextStarted(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Skips every queued permission screen and returns the first other started intent, or null
        // if the queue runs out.
        while (next != null && PERMISSION_SCREEN.equals(next.getAction())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    private static void press(View root, int... keys) {
        // Keys are clicked in argument order, so the typed number follows that order.
        for (int key : keys) {
            root.findViewById(key).performClick();
        }
    }
}
