/*
 * Robolectric tests that push call states through the shadow TelephonyManager and check the
 * overlays and activities that follow. Each call-state helper sets a state and then runs the main
 * looper, so listener callbacks and posted view changes have run before the assertions. overlay
 * finds windows by scanning the views attached to the shadow WindowManager. The three custom
 * shadows keep static counters and flags, which setUpCalls resets before every test. Before a
 * click, drainStarted empties the started-activity queue so that the next intent read is the one
 * the click produced.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.AcceptCallActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.service.CallingService;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24 to J27: the call states reach CallingService (created and bound as MainActivity's start
 * does), which draws its overlays through the WindowManager.
 */
@Config(shadows = {CallsReceivedJobsTest.EndCallShadow.class, CallsReceivedJobsTest.RealSleepClock.class,
        CallsReceivedJobsTest.RecorderShadow.class})
public class CallsReceivedJobsTest extends AppTestBase {

    // ANNA is entered through addContact in the tests that expect a name; STRANGER never is, so it
    // drives the unknown-caller path.
    private static final String ANNA = "0901234567";
    private static final String STRANGER = "0987000111";

    /** Counts the calls TelecomManager ends (Robolectric's own endCall records nothing). */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        /**
         * Static because Robolectric makes a shadow for each TelecomManager instance, and tests
         * read the count through the class; setUpCalls zeroes it, since statics outlive a single
         * test.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Tests assert an exact count of 1, which shows that one user action asked for exactly
            // one hang-up.
            ended++;
            return true;
        }
    }

    /**
     * Keeps each recorder the app makes, to see whether it was released; start() fails while
     * startFails is set, as on a device whose microphone is taken.
     */
    @Implements(MediaRecorder.class)
    public static class RecorderShadow extends ShadowMediaRecorder {
        /**
         * Filled in the order setAudioSource is called, so made.get(0) is the first recorder the
         * app configured; a recorder that never sets a source is not listed.
         */
        static final List<RecorderShadow> made = new ArrayList<>();
        static boolean startFails;

        @Implementation
        @Override
        protected void setAudioSource(int source) {
            // super runs first so ShadowMediaRecorder keeps tracking state, which getState() later
            // reports.
            super.setAudioSource(source);
            made.add(this);
        }

        @Implementation
        @Override
        protected void start() {
            // Throwing before super.start() leaves the shadow in its pre-start state, so a test
            // can then check that the app released it.
            if (startFails) throw new RuntimeException("start failed.");
            super.start();
        }
    }

    /**
     * The call timer's thread sleeps for real, as on a device; Robolectric's paused clock would
     * make it race, flooding the main looper.
     */
    @Implements(SystemClock.class)
    public static class RealSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // On the main looper the paused clock is advanced without blocking; any other thread,
            // such as the call timer, blocks for real time.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
            } else {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    // Fetched in setUpCalls from the base class's app; its shadow sets every call state these
    // tests use.
    private TelephonyManager telephony;

    @Before
    public void setUpCalls() {
        EndCallShadow.ended = 0;
        RecorderShadow.made.clear();
        RecorderShadow.startFails = false;
        // Clearing the listener's static list makes each test start with no notifications seen,
        // which the accept tests rely on for their null case.
        NotificationService.statusBarNotifications = null;
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Ends any call left, which stops the call timer's thread. */
    @After
    public void hangUp() {
        // A null number matches what endCall passes for the idle state.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    // J24 -------------------------------------------------------------------------------------

    @Test
    public void incomingCallShowsCallerAndRejectEndsIt() throws Exception {
        // addContact's return value is the contact id that addPhoto looks up raw contacts by.
        addPhoto(addContact("Anna", ANNA));
        startMain();
        ring(ANNA);

        // The lookup id only picks the window; the whole overlay is returned, so sibling views can
        // be read from it.
        View incoming = overlay(R.id.btn_reject_incomcall);
        assertEquals("Anna", text(incoming, R.id.tv_name_incomcall));
        assertEquals(ANNA, text(incoming, R.id.tv_number_incomcall));
        // For a known contact the key badge is hidden; the unknown-caller test expects it visible
        // and showing "#".
        assertEquals(View.GONE, incoming.findViewById(R.id.contact_key).getVisibility());
        // The PNG row stored by addPhoto should be decoded into a BitmapDrawable rather than a
        // default icon.
        assertTrue(((ImageView) incoming.findViewById(R.id.image_contact)).getDrawable() instanceof BitmapDrawable);

        incoming.findViewById(R.id.btn_reject_incomcall).performClick();
        // The overlay removal is posted to the main looper, so idle must run before the null
        // check.
        idle();
        assertNull(overlay(R.id.btn_reject_incomcall));
        // ITelephony has no endCall here, so the call is ended once through TelecomManager
        assertEquals(1, EndCallShadow.ended);
        // Advances past the post-call delay to check that rejecting a call leaves no calling
        // overlay behind.
        later(1100);
        assertNull(overlay(R.id.btn_end_call));
        endCall();
    }

    @Test
    public void unknownCallerShowsUnknownAndItsKey() {
        startMain();
        ring(STRANGER);

        View incoming = overlay(R.id.btn_accept_incomcall);
        assertEquals("Unknown", text(incoming, R.id.tv_name_incomcall));
        assertEquals(STRANGER, text(incoming, R.id.tv_number_incomcall));
        assertEquals("#", text(incoming, R.id.contact_key));
        assertEquals(View.VISIBLE, incoming.findViewById(R.id.contact_key).getVisibility());
        endCall();
    }

    @Test
    public void destroyedServiceNoLongerShowsCalls() {
        startMain();
        // onDestroy is called directly on the instance MainActivity bound, without unbinding; a
        // later ringing state must then add no window of either kind.
        boundService().onDestroy();
        ring(ANNA);
        assertNull(overlay(R.id.btn_accept_incomcall));
        assertNull(overlay(R.id.btn_end_call));
    }

    @Test
    public void acceptWithoutCallNotificationAnswersThroughAcceptCallActivity() {
        startMain();
        ring(ANNA);
        // Clears activities started by startMain and the ring, so the accept click's intent is
        // read next.
        drainStarted();

        overlay(R.id.btn_accept_incomcall).findViewById(R.id.btn_accept_incomcall).performClick();
        idle();
        assertNull(overlay(R.id.btn_accept_incomcall));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AcceptCallActivity.class.getName(), started.getComponent().getClassName());
        // Exact equality, so any extra flag on the intent would fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY, started.getFlags());
        // Creating the activity from that intent is enough for it to finish itself within
        // onCreate.
        assertTrue(Robolectric.buildActivity(AcceptCallActivity.class, started).create().get().isFinishing());

        // a notification listener that has seen only other notifications holds an empty list
        endCall();
        // The second round runs with a list that is no longer null, so the fallback to
        // AcceptCallActivity is covered for both the null and the empty list.
        NotificationService.updateNotificationList();
        ring(ANNA);
        drainStarted();
        overlay(R.id.btn_accept_incomcall).findViewById(R.id.btn_accept_incomcall).performClick();
        assertEquals(AcceptCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        endCall();
    }

    @Test
    public void acceptSendsTheCallNotificationsAnswerAction() throws Exception {
        startMain();
        ring(ANNA);
        Intent answer = new Intent("test.ANSWER");
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android targets; the request
        // codes 0 and 1 keep the two intents apart.
        PendingIntent action = PendingIntent.getActivity(app, 0, answer, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, "calls")
                .addAction(new Notification.Action.Builder(null, "Answer", action).build()).build();
        // a message posted while ringing comes before the call's notification
        PendingIntent reply = PendingIntent.getActivity(app, 1, new Intent("test.REPLY"), PendingIntent.FLAG_IMMUTABLE);
        Notification message = new Notification.Builder(app, "chat")
                .addAction(new Notification.Action.Builder(null, "Reply", reply).build()).build();
        // Built through Robolectric so its lifecycle runs before notifications are posted to it.
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        // The message is posted first, so the test shows that the Answer action is picked rather
        // than the action of the first notification seen.
        for (Notification posted : new Notification[]{message, notification}) {
            // Both notifications share package, id 1 and user; only the Notification objects
            // differ.
            listener.onNotificationPosted(new StatusBarNotification(app.getPackageName(), app.getPackageName(), 1, null,
                    Process.myUid(), 0, posted, Process.myUserHandle(), null, 0));
        }
        drainStarted();

        overlay(R.id.btn_accept_incomcall).findViewById(R.id.btn_accept_incomcall).performClick();
        idle();
        assertNull(overlay(R.id.btn_accept_incomcall));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("test.ANSWER", started.getAction());
        // A second started activity would mean the Reply intent was sent as well.
        assertNull(shadowOf(app).getNextStartedActivity());
        endCall();
    }

    // J25 -------------------------------------------------------------------------------------

    @Test
    public void flashScreenShowsVideoWithAcceptAndReject() throws Exception {
        File screen = callScreen("Neon");
        // FLASH_CALL switches the flash screen on, and USE_COLOR_FLASH names the folder under
        // Const.FOLDER_DOWN_LOAD that callScreen filled.
        UtilShareFrefence prefs = UtilShareFrefence.getInstance(app);
        prefs.putBoolean("FLASH_CALL", true);
        prefs.putString("USE_COLOR_FLASH", "Neon");
        addContact("Anna", ANNA);
        startMain();
        ring(ANNA);

        View flash = overlay(R.id.imv_answer);
        // The flash screen replaces the plain incoming overlay rather than adding to it.
        assertNull(overlay(R.id.btn_accept_incomcall));
        assertEquals("Anna", text(flash, R.id.tv_contact_name));
        assertEquals(ANNA, text(flash, R.id.tv_contact_number));
        ShadowVideoView video = shadowOf((VideoView) flash.findViewById(R.id.bg_video));
        // The video is expected to be set from the plain file path of video.mp4 in the chosen
        // folder.
        assertEquals(new File(screen, "video.mp4").getPath(), video.getVideoURIString());
        flash.findViewById(R.id.imv_reject).performClick();
        idle();
        assertNull(overlay(R.id.imv_answer));
        assertEquals(1, EndCallShadow.ended);
        endCall();

        ring(STRANGER);
        // An unknown caller gets an empty name on the flash screen, unlike "Unknown" on the plain
        // overlay.
        assertEquals("", text(overlay(R.id.imv_answer), R.id.tv_contact_name));
        drainStarted();
        overlay(R.id.imv_answer).findViewById(R.id.imv_answer).performClick();
        idle();
        assertNull(overlay(R.id.imv_answer));
        assertEquals(AcceptCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        endCall();
    }

    @Test
    public void flashScreenNeedsFlashOnAndADownloadedScreen() throws Exception {
        callScreen("Neon");
        // Half is created as an empty folder, so the second case has a chosen screen with none of
        // its four files.
        new File(Const.FOLDER_DOWN_LOAD, "Half").mkdirs();
        UtilShareFrefence prefs = UtilShareFrefence.getInstance(app);
        // FLASH_CALL is not set yet, so the first ring runs with whatever its stored default is;
        // the plain overlay is expected.
        prefs.putString("USE_COLOR_FLASH", "Neon");
        startMain();

        // flash off
        ring(ANNA);
        assertNull(overlay(R.id.imv_answer));
        assertNotNull(overlay(R.id.btn_accept_incomcall));
        endCall();
        // flash on, but the chosen screen lacks its files
        prefs.putBoolean("FLASH_CALL", true);
        prefs.putString("USE_COLOR_FLASH", "Half");
        ring(ANNA);
        assertNull(overlay(R.id.imv_answer));
        assertNotNull(overlay(R.id.btn_accept_incomcall));
        endCall();
    }

    // J26 -------------------------------------------------------------------------------------

    @Test
    public void answeredCallShowsTimerMuteSpeakerRecordAndEnd() {
        addContact("Anna", ANNA);
        startMain();
        ring(ANNA);
        overlay(R.id.btn_accept_incomcall).findViewById(R.id.btn_accept_incomcall).performClick();
        idle();
        // The accept click alone does not make up the answered state; the off-hook report is what
        // the calling view is checked after.
        offhook();

        View calling = overlay(R.id.btn_end_call);
        assertEquals("Anna", text(calling, R.id.tv_name_incomcall));
        assertEquals(ANNA, text(calling, R.id.tv_number_incomcall));
        // The timer text has no zero padding (for example 0:1), and moving past 0:0 needs the
        // timer thread to tick at least once in real time, which RealSleepClock allows.
        waitUntil(() -> text(calling, R.id.tv_time_incomcall).matches("\\d+:\\d+")
                && !text(calling, R.id.tv_time_incomcall).equals("0:0"));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The call mode is expected to be set by the time the calling view shows.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        calling.findViewById(R.id.btn_mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        calling.findViewById(R.id.btn_mute).performClick();
        assertFalse(audio.isMicrophoneMute());
        calling.findViewById(R.id.btn_out_sound).performClick();
        assertTrue(audio.isSpeakerphoneOn());

        calling.findViewById(R.id.btn_record).performClick();
        assertEquals("Start recording...", ShadowToast.getTextOfLatestToast());
        // The recording folder is expected to be created on the first tap, before anything is
        // saved.
        File folder = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
        assertTrue(folder.isDirectory());
        calling.findViewById(R.id.btn_record).performClick();
        // Robolectric's MediaRecorder writes no bytes; the app names the file it recorded to
        String saved = ShadowToast.getTextOfLatestToast().toString();
        // The file name between the folder and the .mp3 suffix is left unchecked.
        assertTrue(saved, saved.startsWith("save file record: \n" + folder.getAbsolutePath() + "/"));
        assertTrue(saved, saved.endsWith(".mp3"));
        // Stopping the recording is expected to turn the speaker off as well.
        assertFalse(audio.isSpeakerphoneOn());

        // The end button should ask TelecomManager once; the overlay goes only after the delay
        // that later(1100) runs past.
        calling.findViewById(R.id.btn_end_call).performClick();
        assertEquals(1, EndCallShadow.ended);
        later(1100);
        assertNull(overlay(R.id.btn_end_call));
        endCall();
    }

    @Test
    public void callingViewShownAgainStopsTheRecordingAndUnmutes() {
        startMain();
        ring(STRANGER);
        offhook();
        View calling = overlay(R.id.btn_end_call);
        calling.findViewById(R.id.btn_mute).performClick();
        calling.findViewById(R.id.btn_record).performClick();
        // the keypad button hides the overlay; the next call state report shows it again
        calling.findViewById(R.id.btn_keybroad).performClick();
        idle();
        assertNull(overlay(R.id.btn_end_call));
        offhook();

        assertNotNull(overlay(R.id.btn_end_call));
        assertFalse(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        // made.get(0) is the recorder started by the record tap; it must be released, not just
        // stopped.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, RecorderShadow.made.get(0).getState());
        endCall();
    }

    @Test
    public void recordingThatCannotStartIsReleasedAndSaysSo() {
        startMain();
        ring(STRANGER);
        offhook();
        // The ImageView is held so its drawable can be checked after the failed start.
        ImageView record = overlay(R.id.btn_end_call).findViewById(R.id.btn_record);
        RecorderShadow.startFails = true;
        record.performClick();
        assertEquals("Recording could not start", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, RecorderShadow.made.get(0).getState());
        // The icon goes back to the idle record drawable, so nothing on screen shows a recording
        // that never began.
        assertEquals(R.drawable.icon_record, shadowOf(record.getDrawable()).getCreatedFromResId());
        // the next tap starts a recording rather than stopping one
        RecorderShadow.startFails = false;
        record.performClick();
        assertEquals("Start recording...", ShadowToast.getTextOfLatestToast());
        endCall();
    }

    @Test
    public void outgoingCallShowsCallingViewOnOffhook() {
        addContact("Anna", ANNA);
        startMain();
        // The broadcast carries the number; the off-hook report passes null, so the name and
        // number on the calling view must come from this broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, ANNA));
        idle();
        // The outgoing broadcast by itself shows nothing until the line goes off hook.
        assertNull(overlay(R.id.btn_end_call));

        offhook();
        View calling = overlay(R.id.btn_end_call);
        assertEquals("Anna", text(calling, R.id.tv_name_incomcall));
        assertEquals(ANNA, text(calling, R.id.tv_number_incomcall));
        waitUntil(() -> text(calling, R.id.tv_time_incomcall).matches("\\d+:\\d+"));
        endCall();
    }

    @Test
    public void recordWithoutPermissionOnlySaysSo() {
        startMain();
        // Denied after startMain, so the check must happen at the tap, not at start-up.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ring(STRANGER);
        offhook();

        overlay(R.id.btn_end_call).findViewById(R.id.btn_record).performClick();
        assertEquals("Not have record audio permission ", ShadowToast.getTextOfLatestToast());
        // The permission check must come before the recording folder is created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "AudioRecorder").exists());
        endCall();
    }

    // J27 -------------------------------------------------------------------------------------

    @Test
    public void endedCallShowsPopupThatAddsTheNumberAsContact() {
        startMain();
        ring(STRANGER);
        // The idle report passes no number, so the popup's number must come from the earlier
        // ringing state.
        endCall();

        View popup = overlay(R.id.btn_add_new);
        assertEquals(STRANGER, text(popup, R.id.tv_number_phone));
        // The call time must be two-digit hours, minutes and seconds, for example 00:00:03.
        assertTrue(text(popup, R.id.tv_time_call).matches("\\d\\d:\\d\\d:\\d\\d"));
        // Add-new is shown only for a number with no contact; the no-SIM test expects it hidden
        // for ANNA.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.btn_add_new).getVisibility());
        drainStarted();
        popup.findViewById(R.id.btn_add_new).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ACTION_ADD_CONTACT", started.getAction());
        assertEquals(STRANGER, started.getStringExtra("NUMBER_NEW"));
        // Within 400 ms of the click the popup should be gone.
        later(400);
        assertNull(overlay(R.id.btn_add_new));
    }

    @Test
    public void popupCallsBackOnEitherSimSendsSmsAndCloses() {
        // Sets up two ready slots whose carrier names are expected in the SIM labels.
        twoSims();
        startMain();
        endedCall(STRANGER);
        View popup = overlay(R.id.btn_add_new);
        assertEquals("SIM 1 Alpha", text(popup, R.id.tv_sim1));
        assertEquals("SIM 2 Beta", text(popup, R.id.tv_sim2));
        drainStarted();
        popup.findViewById(R.id.btn_call_sim2).performClick();
        idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + STRANGER, call.getDataString());
        // The slot extra is zero-based: the second SIM button asks for slot 1 and the first for
        // slot 0.
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        assertNull(overlay(R.id.btn_add_new));
        // the call placed from the popup shows the calling view
        assertEquals(STRANGER, text(overlay(R.id.btn_end_call), R.id.tv_number_incomcall));
        // Ending that call brings up a new popup, which the next line looks up again instead of
        // reusing the old view.
        endCall();

        overlay(R.id.btn_add_new).findViewById(R.id.btn_call_sim1).performClick();
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("com.android.phone.extra.slot", -1));
        endCall();

        popup.findViewById(R.id.btn_sms).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:" + STRANGER, sms.getDataString());
        // Only the NEW_TASK bit is checked here, unlike the exact flag comparison for
        // AcceptCallActivity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, sms.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        popup.findViewById(R.id.btn_close).performClick();
        later(400);
        assertNull(overlay(R.id.btn_add_new));
    }

    @Test
    public void popupWithoutSimCallsPlainlyAndNamesAContact() {
        // With slot 0 absent the popup is expected to offer one plain call button and no slot
        // extra.
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        addContact("Anna", ANNA);
        startMain();
        endedCall(ANNA);
        View popup = overlay(R.id.btn_add_new);
        // A known contact's name is expected in the field that shows the number for strangers.
        assertEquals("Anna", text(popup, R.id.tv_number_phone));
        assertEquals(View.GONE, popup.findViewById(R.id.btn_add_new).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.btn_call_sim2).getVisibility());
        drainStarted();
        popup.findViewById(R.id.btn_call_sim1).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ANNA, call.getDataString());
        assertFalse(call.hasExtra("com.android.phone.extra.slot"));
        endCall();

        // a number holding '#' is dialled as it is
        endedCall("*101#");
        overlay(R.id.btn_add_new).findViewById(R.id.btn_call_sim1).performClick();
        // An unencoded '#' in a tel: URI would start the fragment and be cut from the
        // scheme-specific part, so getting the full string back shows it was kept.
        assertEquals("*101#", shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void popupCallsBackOnTheOnlySimOfTwoSlots() {
        twoSims();
        // Slot 0 is absent and the only active subscription sits in slot 1, so the first call
        // button must map to that SIM and send slot 1.
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("Beta").buildSubscriptionInfo());
        startMain();
        endedCall(STRANGER);
        drainStarted();
        overlay(R.id.btn_add_new).findViewById(R.id.btn_call_sim1).performClick();
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("com.android.phone.extra.slot", -1));
        endCall();
    }

    @Test
    public void popupTurnOffSwitchesThePopupOff() {
        // The activity is kept so its settings panel can be checked after the popup turns itself
        // off.
        MainActivity main = startMain();
        endedCall(STRANGER);
        View popup = overlay(R.id.btn_add_new);
        // The disable button is tapped first and turn_off second; the tests expect the setting to
        // change only through that order.
        popup.findViewById(R.id.btn_disable).performClick();
        popup.findViewById(R.id.btn_turn_off).performClick();
        later(400);
        assertNull(overlay(R.id.btn_add_new));
        // A default of true is passed, so false here can only come from a stored value.
        assertFalse(UtilShareFrefence.getInstance(app).getBoolen("USE_POPUP_ENDCALL", true));
        endedCall(STRANGER);
        assertNull(overlay(R.id.btn_add_new));

        main.findViewById(R.id.nav_view).findViewById(R.id.btn_show_setting).performClick();
        idle();
        ImageView setting = main.findViewById(R.id.btn_popup_endcall);
        // The settings switch must show the off drawable, matching the stored preference.
        assertEquals(R.drawable.btn_turn_off, shadowOf(setting.getDrawable()).getCreatedFromResId());
    }

    // helpers ---------------------------------------------------------------------------------

    private void ring(String number) {
        // The number is passed with the ringing state; idle delivers the listener callback and its
        // posted view changes.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        idle();
    }

    private void offhook() {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        idle();
    }

    /** The call goes idle (Robolectric passes no number then, as Android 10+ does) and the popup's delay passes. */
    private void endCall() {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        later(1100);
    }

    private void endedCall(String number) {
        ring(number);
        endCall();
    }

    private static void later(long millis) {
        // idleFor moves the paused clock forward and runs every main-looper task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The attached overlay (or window) holding the view id, or null. */
    private static View overlay(int id) {
        // Static, so it reaches the application through RuntimeEnvironment rather than the
        // instance field.
        WindowManager windowManager = (WindowManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // A null window token means the view is not attached, and a hidden view counts as
            // absent, which the keypad test relies on; the first match wins.
            if (view.getWindowToken() != null && view.getVisibility() == View.VISIBLE && view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    /** The CallingService that MainActivity bound. */
    private CallingService boundService() {
        // A one-slot array lets the anonymous connection hand the service back out.
        final CallingService[] service = new CallingService[1];
        app.bindService(new Intent(app, CallingService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder is cast to the service's own binder class to reach the running
                // instance.
                service[0] = ((CallingService.MyBind) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Robolectric posts onServiceConnected to the main looper, so without idle this returns
        // null.
        idle();
        return service[0];
    }

    private void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /** A downloaded call screen: its four files under CallScreen/NAME. */
    private File callScreen(String name) throws IOException {
        File folder = new File(Const.FOLDER_DOWN_LOAD, name);
        // mkdirs' result is ignored; later tests may find the folder already there.
        folder.mkdirs();
        for (String file : new String[]{"video.mp4", "accept.png", "reject.png", "view.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, file))) {
                // The video is 16 zero bytes since only its path is checked; the images are real
                // PNGs so they decode.
                out.write(file.equals("video.mp4") ? new byte[16] : png());
            }
        }
        return folder;
    }

    private static byte[] png() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the 8 by 8 bitmap just keeps
        // the bytes small.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** Gives the contact a photo row, as the system's editor would. */
    private void addPhoto(String contactId) {
        // Finds the raw contact behind the contact id, since photo rows hang off a raw contact.
        Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactId}, null);
        // Assumes the contact exists; on an empty cursor getLong would throw.
        c.moveToFirst();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, c.getLong(0));
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png());
        c.close();
        // Inserted as a Photo data row so the contact's photo lookup has bytes to decode.
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    private void twoSims() {
        // Both slots must report READY in addition to having subscriptions for the popup to show
        // two SIM buttons.
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
        SubscriptionManager subscriptions = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // Subscription ids 1 and 2 map to slots 0 and 1; the carrier names feed the SIM 1 and SIM
        // 2 labels.
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("Alpha").buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("Beta").buildSubscriptionInfo());
    }
}
