/*
 * Runs a long-lived service that watches the phone's call state and outgoing-call broadcasts, and
 * draws call screens over other apps through the window manager. onCreate builds four overlay
 * helpers that share one set of full-screen window parameters. It wires their callbacks back to
 * the service's accept, reject, show and hide methods, and only then starts listening. Ringing
 * shows the calling layout plus either the flash layout or the incoming view; off-hook marks the
 * call active; idle ends the view and, a second later, shows an end-call popup. Accepting first
 * tries the answer action of posted notifications and otherwise opens an activity, while rejecting
 * tries hidden telephony methods by reflection, then TelecomManager.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.android.internal.telephony.ITelephony;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.NotificationService;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.AcceptCallActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CallingService extends Service {
    private TelephonyManager mTelephonyMgr;
    /**
     * Static, so it can be read without a bound instance. It is set true on RINGING and cleared on
     * both OFFHOOK and IDLE.
     */
    public static boolean phoneRinging = false;

    private WindowManager windowManager;//them view o man hinh
    /**
     * Starts true. It becomes false on RINGING and IDLE, and one second after a rejection; it
     * becomes true on OFFHOOK. The calling view reads it through ICallingView.isInCall.
     */
    private boolean inCall = true;

    private UtilShareFrefence utilShareFrefence;
    /**
     * One params object, built by getWindowParams, handed to all four overlay helpers, so they all
     * share the same window settings.
     */
    private WindowManager.LayoutParams params;//cau hin man hinh
    private UtilsContacts utilsContacts;
    private CallingView callingView;

    private InCommingCall inComingCall;
    private PopUpEncall popUpEncall;
    private CreatImage creatImage;
    private FlashCallComming flashCallComming;

    private MyOutgoingCallHandler myOutgoingCallHandler;
    private TeleListener teleListener;

    private ICallingService iCallingService;

    private ITelephony telephonyService;

    /**
     * Set only by onStartCommand and cleared in onDestroy, so a service that is only bound, never
     * started, leaves it false.
     */
    public static boolean isRunning = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MyBind, but every one returns this same service instance.
        return new MyBind();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;
        // START_STICKY asks the system to recreate the service after it is killed; the intent it
        // then receives may be null, and it is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made at the end of onCreate, so that no call-state or
        // broadcast callback reaches the service after it is destroyed.
        unregisterReceiver(myOutgoingCallHandler);
        mTelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_NONE);
        isRunning = false;
        super.onDestroy();
    }

    /**
     * Reloads the calling and incoming overlay views through creatView; callers reach it through
     * the MyBind binder.
     */
    public void updateTheme() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        creatView(inflater);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helpers are created before the listener and receiver are registered, so every field
        // the callbacks touch is already set when the first event arrives.
        mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        utilShareFrefence = UtilShareFrefence.getInstance(this);
        utilsContacts = UtilsContacts.getInstance(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        params = getWindowParams(this);


        // The incoming-call overlay routes its show, accept and reject requests back into the
        // service rather than acting on the call itself.
        inComingCall = new InCommingCall(windowManager, params, this);
        inComingCall.setiInCommingCall(new InCommingCall.IInCommingCall() {
            @Override
            public void showLayoutCalling(String number) {
                CallingService.this.showLayoutCalling(number);
            }

            @Override
            public void acceptCall() {
                CallingService.this.acceptCall();
            }

            @Override
            public void rejectCall() {
                CallingService.this.rejectCall();
            }
        });
        // The calling view asks the service for the current inCall value through isInCall instead
        // of keeping its own copy.
        callingView = new CallingView(windowManager, params, this);

        callingView.setiCallingView(new CallingView.ICallingView() {
            @Override
            public void rejectCall() {
                CallingService.this.rejectCall();
            }

            @Override
            public void hideLayoutCalling() {
                CallingService.this.hideLayoutCalling();
            }

            @Override
            public boolean isInCall() {
                return inCall;
            }
        });
        // The flash overlay offers only accept and reject, both handled by the same service
        // methods as the other overlays.
        flashCallComming = new FlashCallComming(this, windowManager, params);
        flashCallComming.setiFlashCallComming(new FlashCallComming.IFlashCallComming() {
            @Override
            public void acceptCall() {
                CallingService.this.acceptCall();
            }

            @Override
            public void rejectCall() {
                CallingService.this.rejectCall();
            }
        });


        // The end-call popup can reopen the calling layout for a number through showLayoutCalling.
        popUpEncall = new PopUpEncall(this, windowManager, params);
        popUpEncall.setiPopUpEncall(new PopUpEncall.IPopUpEncall() {
            @Override
            public void showLayoutCalling(String number) {
                CallingService.this.showLayoutCalling(number);
            }
        });

        creatView(inflater);
        // Listened for once the views exist: a system may report the current call state at once.
        // Stopped in onDestroy.
        teleListener = new TeleListener();
        mTelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);

        myOutgoingCallHandler = new MyOutgoingCallHandler();
        // The outgoing-call action lets MyOutgoingCallHandler record the dialled number before the
        // call goes off-hook.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(Intent.CATEGORY_DEFAULT);
        UtilLog.log("SDKVERSION: " + Build.VERSION.SDK_INT);
        // From API 23 the receiver also listens for the subscription phone-state action, on which
        // it shows the calling layout directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intentFilter.addAction("android.intent.action.SUBSCRIPTION_PHONE_STATE");
        }
        registerReceiver(myOutgoingCallHandler, intentFilter);

    }

    /**
     * Builds a full-screen, translucent system-alert window. FLAG_NOT_TOUCH_MODAL lets touches
     * outside the view reach windows behind it, and FLAG_WATCH_OUTSIDE_TOUCH reports those touches
     * to the view. Showing a TYPE_SYSTEM_ALERT window requires the overlay permission. The method
     * is static, so other classes can build the same parameters without a service instance.
     */
    public static WindowManager.LayoutParams getWindowParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        return params;
    }

    private void creatView(LayoutInflater inflater) {

        // The calling view is loaded before the incoming view.
        callingView.loadView();

        inComingCall.loadView();
    }

    /**
     * Ham ket thuc cuoc goi
     */
    private void showLayoutEndCall() {
        // Only hides the calling view. It runs one second after a rejection or after the IDLE
        // state.
        UtilLog.log("hideCallingView showLayoutEndCall");
        callingView.hideCallingView();

    }

    private void hideLayoutIncoming() {//Khi nghe may va ket thuc cuoc goi
        // Hides only the incoming overlay; the calling view stays.
        inComingCall.hideInCommingCallView();
    }

    /**
     * an view man hinh cuoc goi
     */
    private void hideLayoutCalling() {
        UtilLog.log("hideCallingView hideLayoutCalling");
        callingView.hideCallingView();
    }

    /**
     * Reaches the hidden ITelephony object by calling TelephonyManager's private getITelephony
     * through reflection, then invokes endCall on it. Any exception, such as a missing method or a
     * denied permission, is caught and nothing is reported to the caller.
     */
    public void finishActivity() {
        try {
            Method m = Class.forName(mTelephonyMgr.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(mTelephonyMgr);
            ITelephony.class.getMethod("endCall").invoke(telephonyService);
        } catch (Exception e) {
            try {
                e.toString();
            } catch (Exception ex) {
                ex.toString();
            }
        }
    }

    /**
     * The end-call view is shown first. Then the reflective endCall chain is tried; any exception
     * in it jumps to flashRejectCall. Whichever path runs, the incoming overlay is hidden at once
     * and the calling view one second later.
     */
    private void rejectCall() {
        UtilLog.log("onClick: rejectCall");
        callingView.setViewEndcall();
        try {
            Method m = Class.forName(mTelephonyMgr.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony.class.getMethod("endCall").invoke(m.invoke(mTelephonyMgr));
            finishActivity();
            ITelephony.class.getMethod("silenceRinger").invoke(telephonyService);
            ITelephony.class.getMethod("endCall").invoke(telephonyService);
        } catch (Exception e) {
            flashRejectCall();
            e.printStackTrace();
        }
        hideLayoutIncoming();
        // new Handler() binds to the looper of the thread running this method, which is the thread
        // delivering the overlay callbacks, so the delayed hide runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLayoutEndCall();
                inCall = false;
            }
        }, 1000);
    }


    /**
     * Both branches end with the incoming overlay hidden, because the final hide runs whichever
     * way the call was answered.
     */
    private void acceptCall() {
        UtilLog.log("Contact acceptCall 1");
        // A null or empty list goes straight to the activity fallback. Otherwise the answer
        // action from the call notification is tried first.
        if (NotificationService.getAllNotifications() != null && !NotificationService.getAllNotifications().isEmpty()) {
            UtilLog.log("Contact acceptCall 2");
            performNotificationOperation(NotificationService.getAllNotifications());
        } else {
            UtilLog.log("Contact acceptCall 3");
            hideLayoutIncoming();
            hideLayoutCalling();
            flashAcceptCall();
        }
        hideLayoutIncoming();
    }

    /**
     * Unlike rejectCall, this method looks up silenceRinger and endCall on the runtime class of
     * the ITelephony object, and silences the ringer before ending the call.
     */
    private void flashRejectCall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        Class c = null;
        try {
            c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
            Method methodSilenceRinger = telephonyService.getClass().getDeclaredMethod("silenceRinger");
            Method methodEndCall = telephonyService.getClass().getDeclaredMethod("endCall");
            methodSilenceRinger.invoke(telephonyService);
            methodEndCall.invoke(telephonyService);
        } catch (Exception e) {
            e.printStackTrace();
            // Where ITelephony lacks these methods (API 28 and later), TelecomManager ends the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
            }
            // Logged after the TelecomManager attempt, so this message also appears when that
            // fallback has ended the call.
            Log.e("Error", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("Error", "Exception object: " + e);
        }
    }


    /**
     * Both branches build the same intent. setFlags replaces the flags added on the line before,
     * so the activity starts with only NEW_TASK and NO_HISTORY. NEW_TASK is needed because a
     * service has no task of its own to start an activity in.
     */
    private void flashAcceptCall() {

        UtilLog.log("Contact acceptCall 7");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent answerCalintent = new Intent(this, AcceptCallActivity.class);
            answerCalintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            answerCalintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(answerCalintent);
        } else {
            Intent intent = new Intent(this, AcceptCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    /**
     * Runs the shell command "input keyevent" with the headset-hook key code. The process result
     * is never waited for, so reaching the next line means only that the command started. Only an
     * IOException leads to the broadcast fallback.
     */
    public void answerCall() {
        UtilLog.log("Contact acceptCall 4");
        try {
            Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
            UtilLog.log("Contact acceptCall 5");

        } catch (IOException e) {
            // Runtime.exec(String) had an I/O problem, try to fall back
            answerRingingCallWithIntent();
            UtilLog.log("Contact acceptCall bg_6");
        }
    }

    /**
     * Sends four ordered broadcasts in turn: a headset-plug event with state 1, a media-button
     * hook key down, the matching key up, and a headset-plug event with state 0. Each one reaches
     * only receivers holding CALL_PRIVILEGED.
     */
    public void answerRingingCallWithIntent() {

        try {

            Intent headSetUnPLugged = new Intent(Intent.ACTION_HEADSET_PLUG);
            // FLAG_RECEIVER_REGISTERED_ONLY limits the plug broadcasts to receivers registered at
            // runtime, not ones declared in a manifest.
            headSetUnPLugged.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headSetUnPLugged.putExtra("state", 1);
            headSetUnPLugged.putExtra("microphone", 1);
            headSetUnPLugged.putExtra("name", "Headset");
            sendOrderedBroadcast(headSetUnPLugged, "android.permission.CALL_PRIVILEGED");


            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");

            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");

            Intent headSetPlugged = new Intent(Intent.ACTION_HEADSET_PLUG);
            headSetPlugged.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headSetPlugged.putExtra("state", 0);
            headSetPlugged.putExtra("microphone", 1);
            headSetPlugged.putExtra("name", "Headset");
            sendOrderedBroadcast(headSetPlugged, "android.permission.CALL_PRIVILEGED");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ham trả lời cuộc gọi
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void performNotificationOperation(ArrayList<StatusBarNotification> notificationsList) {
        // Set only when an answer action's PendingIntent is sent without error; it decides whether
        // the activity fallback runs after the loop.
        boolean pressPhoneIcon = false;
        UtilLog.log("Contact acceptCall 8");
        int notificationCount = notificationsList.size();
        // acceptCall already passes only non-empty lists; with zero entries the method goes
        // straight to the list refresh.
        if (notificationCount > 0) {
            UtilLog.log("Contact acceptCall 9");
            for (StatusBarNotification notification : notificationsList) {
                try {
                    UtilLog.log("Contact acceptCall 10");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        UtilLog.log("Contact acceptCall 11");
                        if (notification.getNotification().actions != null) {
                            UtilLog.log("Contact acceptCall 12");
                        for (Notification.Action action : notification.getNotification().actions) {
                            // The match is exact and case-sensitive on the action label, accepting
                            // either "Trả lời" or "Answer". For example, an action titled "answer"
                            // in lower case is not matched.
                            if (action.title.toString().equals("Trả lời")
                                    || action.title.toString().equals("Answer")) {
                                PendingIntent intent = action.actionIntent;
                                UtilLog.log("Contact acceptCall 12");
                                try {
                                    intent.send();
                                    pressPhoneIcon = true;
                                    hideLayoutIncoming();
                                    // break leaves only this notification's action loop; the outer
                                    // loop still goes on to the next notification.
                                    break;
                                } catch (PendingIntent.CanceledException e) {
                                    // A cancelled PendingIntent leaves pressPhoneIcon false, so
                                    // the check after the loop starts the activity fallback as
                                    // well.
                                    e.printStackTrace();
                                    hideLayoutIncoming();
                                    hideLayoutCalling();
                                    flashAcceptCall();
                                    break;
                                }
                            }
                        }
                        }else {
                            // A notification with no actions starts the fallback at once, and the
                            // check after the loop can start it again.
                            hideLayoutIncoming();
                            hideLayoutCalling();
                            flashAcceptCall();
                        }
                    }

                } catch (Exception e) {
                    // Any other failure on a single notification falls back to the activity, and
                    // the loop continues with the next notification.
                    e.printStackTrace();
                    hideLayoutIncoming();
                    hideLayoutCalling();
                    flashAcceptCall();
                }
            }
            // Checked once all notifications were visited, so the activity fallback runs only when
            // no answer action was sent.
            if (!pressPhoneIcon) {
                hideLayoutIncoming();
                hideLayoutCalling();
                flashAcceptCall();
            }

        }
        try {
            // Runs after every attempt, whether or not an answer action was sent. If the refresh
            // throws, the activity fallback runs.
            NotificationService.updateNotificationList();
        } catch (Exception e) {
            hideLayoutIncoming();
            hideLayoutCalling();
            flashAcceptCall();
            e.printStackTrace();
        }
    }

    /**
     * Ham xu ly layout khi tam thoi nhan dang so goi va hien len man hinh cuoc goi
     */
    public void showLayoutCalling(String incommingNum) {
        // A null or empty number keeps whatever number the calling view already holds, such as one
        // stored earlier by the outgoing-call receiver. The calling view is added before the
        // incoming view is hidden.
        if (incommingNum != null && !incommingNum.equals("")) {
            callingView.setInCommingNumber(incommingNum);
        }
        callingView.addCallingView();
        inComingCall.hideInCommingCallView();
    }

    private void inCallStart() {
        callingView.inCallStart();
    }

    private void initViewIncomming(String incommingNumber) {
        inComingCall.addIncommingCallView(incommingNumber);
    }

    /**
     * The constructor posts a runnable that logs and then reposts itself every 500 ms on the
     * looper of the constructing thread, for as long as that looper runs.
     */
    class TeleListener extends PhoneStateListener {


        public TeleListener() {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    UtilLog.log("TeleListener Running");
                    handler.postDelayed(this, 500);
                }
            };
            handler.post(runnable);
        }

        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            UtilLog.log("TelephonyManager " + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    //write call state when the phone rings....
                    UtilLog.log("TelephonyManager CALL_STATE_RINGING");
                    inCall = false;
                    phoneRinging = true;
                    // The calling layout is added first, and the flash layout or the incoming view
                    // is then shown on top of it for the ringing call.
                    showLayoutCalling(incomingNumber);
                    // checkCallFlash chooses which of the two ringing layouts is shown; the two
                    // are never both shown for one RINGING event.
                    if (flashCallComming.checkCallFlash()) {
                        flashCallComming.showLayoutCallFlash(incomingNumber);
                    } else {
                        initViewIncomming(incomingNumber);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //answer the phone
                    //write call state when the phone is on off-hook... ie when user answers it
                    UtilLog.log("TelephonyManager CALL_STATE_OFFHOOK");
                    phoneRinging = false;
                    inCall = true;
                    // An outgoing call shows the calling layout here, for the number its broadcast set.
                    showLayoutCalling(incomingNumber);
                    // Runs after the layout is shown, so the calling view is already attached when
                    // it starts its in-call state.
                    inCallStart();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //hang up the phone
                    //set the call state when the phone is back at idle state.... ie call ends
                    UtilLog.log("TelephonyManager CALL_STATE_IDLE: " + incomingNumber);
                    phoneRinging = false;
                    inCall = false;
                    // The view switches to its ended state at once; only the popup and the final
                    // hide wait for the delay.
                    callingView.setViewEndcall();
                    hideLayoutIncoming();
                    // flashCallComming is always set in onCreate, so this null check never skips
                    // the hide once the service is created.
                    if (flashCallComming != null) flashCallComming.hideLayoutCallFlash();
                    // The system gives no number once the call is idle, so the popup takes the
                    // number of the call that ended, which the calling view holds.
                    final String endNumber = incomingNumber != null && !incomingNumber.equals("")
                            ? incomingNumber : callingView.getInCommingNumber();
                    // After a 1000 ms delay, shows the end-call popup for that number and then
                    // hides the calling view.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UtilLog.log("hideCallingView: DELAY");
                            popUpEncall.showLayout(endNumber);
                            showLayoutEndCall();
                        }
                    }, 1000);

                    break;
            }
        }
    }


    /**
     * Below API 23 the layout is shown as soon as the outgoing call is announced. From API 23 only
     * the number is stored, and the layout waits for OFFHOOK or the subscription broadcast.
     */
    public class MyOutgoingCallHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilLog.log("MyOutgoingCallHandler: ACTION" + intent.getAction());
            switch (intent.getAction()) {
                case Intent.ACTION_NEW_OUTGOING_CALL:
                    UtilLog.log("MyOutgoingCallHandler: ACTION_NEW_OUTGOING_CALL" + incommingNumber(intent));
                    String number = incommingNumber(intent);
                    // The null check keeps a number already held by the calling view when the
                    // broadcast carries none.
                    if (number != null) callingView.setInCommingNumber(incommingNumber(intent));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        showLayoutCalling(incommingNumber(intent));
                    break;
                case "android.intent.action.SUBSCRIPTION_PHONE_STATE":
                    showLayoutCalling(incommingNumber(intent));
                    break;
            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private String incommingNumber(Intent intent) {
        String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (phoneNumber == null) {
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
        return PhoneNumberUtils.stripSeparators(phoneNumber);
    }

    /**
     * Stores the callback; a later call replaces the one stored earlier.
     */
    public void setiCallingService(ICallingService iCallingService) {
        this.iCallingService = iCallingService;
    }

    /**
     * A local binder that hands bound clients the service object itself, so it works only for
     * clients in the same process.
     */
    public class MyBind extends Binder {
        public CallingService getService() {
            return CallingService.this;
        }
    }

    /**
     * Callback shape a client can register through setiCallingService.
     */
    public interface ICallingService {
        void updateLayout();
    }


}
