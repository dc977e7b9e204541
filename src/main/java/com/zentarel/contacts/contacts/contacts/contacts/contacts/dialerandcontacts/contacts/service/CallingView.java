/*
 * Shows a full-screen call overlay through a WindowManager and wires its buttons to the audio
 * system, a call recorder and an owner callback. The constructor builds the view tree once, either
 * from a theme layout file or from the built-in layout. addCallingView attaches that tree and then
 * setLayoutData fills in the contact, the icons and the click handlers, resetting mute, speaker
 * and recording each time. The owner supplies an ICallingView: the end-call button asks it to
 * reject, two buttons ask it to hide the overlay, and inCallStart polls it from a worker thread to
 * drive the duration label until the call ends.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.CircleTransform;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsPermission;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Holds one overlay view tree, built once in the constructor; adding and removing it from the
 * window never rebuilds it, so handlers and flags set by setLayoutData persist between shows.
 */
public class CallingView implements View.OnClickListener {

    private ImageView callingEndCall, callingShowOption, callingKeybroad, callingMute, callingOutSound, callingRecord, callingShowDial, imageNumber, callingBg;
    private LinearLayout callingView, callingOption, callingDial;
    private TextView callingName, callingNumber, callingTime, phoneKey;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private Context context;
    /**
     * Toggle states for speaker, microphone mute and recording; each is reset to false by
     * setLayoutData and flipped by its button's click handler.
     */
    private boolean outSound = false, mute = false, recording = false;
    /**
     * Stays null unless a theme is in use; while it is null every icon comes from built-in
     * drawables instead of theme image files.
     */
    private CreatImage creatImage;
    private AudioManager audioManager;
    private UtilShareFrefence utilShareFrefence;
    private ICallingView iCallingView;
    /**
     * Elapsed call time in milliseconds, advanced by the timer thread in inCallStart and read
     * there to build the label.
     */
    private int time;
    /**
     * Shows the recorder's error codes as a short toast; it is attached in startRecordCall.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            Toast.makeText(CallingView.this.context, "Error: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Shows the recorder's info codes as a short toast; it is attached in startRecordCall.
     */
    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            Toast.makeText(CallingView.this.context, "Warning: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
        }
    };
    private String fileNameRecord = "";
    private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp3";
    private MediaRecorder recorder = null;
    /**
     * Index into output_formats and file_exts, so the container format and the file extension are
     * always picked as a pair; at 0 that is MPEG_4 with the first extension.
     */
    private int currentFormat = 0;
    private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP};
    /**
     * Number shown by the overlay; addCallingView does nothing while it is null or empty, so
     * setInCommingNumber must be called first.
     */
    private String incommingNumber;

    public CallingView(WindowManager windowManager, WindowManager.LayoutParams params, Context context) {
        this.windowManager = windowManager;
        this.params = params;
        this.context = context;
        utilShareFrefence = UtilShareFrefence.getInstance(context);
        loadView();
        // The listener only logs the key code and returns false, so key events are not consumed
        // and pass on as usual.
        callingView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                UtilLog.log("callingView onKey: " + keyEvent.getKeyCode());
                return false;
            }
        });
    }

    /**
     * Builds the view tree and looks up every child view by id; both the theme layout and the
     * built-in one must contain these ids, because the handlers in setLayoutData use them without
     * null checks.
     */
    public void loadView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The theme path is taken only when theming is on and a theme path is stored; the layout
        // file is read from <theme path>/data/layout_calling.xml.
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView createView = new CreateView(context,
                        utilShareFrefence.getString("PATH_THEME", "") + File.separator
                                + "data" + File.separator
                                + "layout_calling.xml");
                callingView = (LinearLayout) createView.getView();
                creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building the theme view falls back to the built-in layout;
                // creatImage is left as it was, so icons may still come from the theme.
                callingView = (LinearLayout) inflater.inflate(R.layout.activity_calling, null);
            }
        } else {
            callingView = (LinearLayout) inflater.inflate(R.layout.activity_calling, null);
        }
        callingBg = (ImageView) callingView.findViewById(R.id.image_background);
        callingName = (TextView) callingView.findViewById(R.id.tv_name_incomcall);
        callingNumber = (TextView) callingView.findViewById(R.id.tv_number_incomcall);
        callingTime = (TextView) callingView.findViewById(R.id.tv_time_incomcall);
        callingDial = (LinearLayout) callingView.findViewById(R.id.layout_dial);
        callingOption = (LinearLayout) callingView.findViewById(R.id.layout_option);
        callingEndCall = (ImageView) callingView.findViewById(R.id.btn_end_call);
        callingShowOption = (ImageView) callingView.findViewById(R.id.btn_show_option);
        callingShowDial = (ImageView) callingView.findViewById(R.id.btn_show_dial);
        callingKeybroad = (ImageView) callingView.findViewById(R.id.btn_keybroad);
        callingMute = (ImageView) callingView.findViewById(R.id.btn_mute);
        callingOutSound = (ImageView) callingView.findViewById(R.id.btn_out_sound);
        callingRecord = (ImageView) callingView.findViewById(R.id.btn_record);
        imageNumber = (ImageView) callingView.findViewById(R.id.image_contact);
        phoneKey = (TextView) callingView.findViewById(R.id.contact_key);
    }

    /**
     * Swaps the end-call button to its alternate icon, but only while the overlay is attached;
     * with a theme, a missing image falls back to the built-in alternate drawable.
     */
    public void setViewEndcall() {
        if (callingView != null && callingView.getWindowToken() != null) {
            if (creatImage != null) {
                Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_btn_end_call2")))
                        .resize(300, 300).error(R.drawable.btn_end_call2).centerInside().into(callingEndCall);
            } else {
                callingEndCall.setImageResource(R.drawable.btn_end_call2);
            }
        }
    }

    /**
     * Fills the attached overlay for one number and installs all click handlers; it runs on every
     * addCallingView, so the toggles and the timer value start from zero on each show.
     */
    private void setLayoutData(String incomingNumber) {
        UtilLog.log("CallingView setLayoutData: " + imageNumber);
        // The theme image source is looked up again here, so icons follow the current theme
        // setting even though the view tree was built earlier; a failure just leaves creatImage
        // unchanged.
        if (utilShareFrefence.getBoolen("USE_THEME", false)) {
            try {
                creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UtilsContacts utilsContacts = UtilsContacts.getInstance(context);
        // A number with no matching contact shows "Unknown" and the default picture; a contact
        // whose photo URI is null, the text "null" or empty also gets the default picture.
        Contact contact = utilsContacts.getContactWithNumberPhone(incomingNumber);
        if (contact != null) {
            callingName.setText(contact.getName());
            // A usable photo is loaded at 300×300, center-cropped and cut to a circle.
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().equals("null")
                    && !contact.getPhotoUri().equals("")) {
                Picasso.with(context).load(contact.getPhotoUri()).resize(300, 300).centerCrop().transform(new CircleTransform()).into(imageNumber);
            } else {
                imageNumber.setImageResource(R.drawable.bg_contact_default);
            }
        } else {
            imageNumber.setImageResource(R.drawable.bg_contact_default);
            callingName.setText("Unknown");
        }
        // The key label is the first character of the name now displayed, so an unknown caller
        // gets "U"; an empty name gives an empty label instead of a substring error.
        String shownName = callingName.getText().toString();
        phoneKey.setText(shownName.isEmpty() ? "" : shownName.substring(0, 1));
        callingNumber.setText(incomingNumber);
        callingTime.setText("Calling...");
        time = 0;

        // Theme icons are used only when theming is on and an image source exists; otherwise all
        // five buttons get built-in drawables. Only the end-call image has an error fallback.
        if (utilShareFrefence.getBoolen("USE_THEME", false) && creatImage != null) {
            Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_btn_end_call")))
                    .resize(300, 300).error(R.drawable.btn_end_call).centerInside().into(callingEndCall);

            Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_keybroad")))
                    .resize(300, 300).centerInside().into(callingKeybroad);
            Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_record")))
                    .resize(300, 300).centerInside().into(callingRecord);
            Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_mute")))
                    .resize(300, 300).centerInside().into(callingMute);
            Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_speaker")))
                    .resize(300, 300).centerInside().into(callingOutSound);
        } else {
            callingEndCall.setImageResource(R.drawable.btn_end_call);

            callingKeybroad.setImageResource(R.drawable.icon_keybroad);

            callingRecord.setImageResource(R.drawable.icon_record);

            callingMute.setImageResource(R.drawable.icon_mute);

            callingOutSound.setImageResource(R.drawable.icon_speaker);

        }

        // These handlers call the owner callback without a null check, so setiCallingView must run
        // before the buttons can be pressed.
        callingEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iCallingView.rejectCall();
            }
        });
        mute = false;
        callingMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button shows the state it will switch to: when muted, tapping restores
                // icon_mute and sets mute to false; when not muted, it shows icon_mute2 and sets
                // mute to true. The new value is then applied to the microphone.
                if (mute) {
                    if (creatImage != null) {
                        Log.d(CallingService.class.getSimpleName(), "createImae == NULL");
                        Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_mute"))).resize(300, 300).centerInside().into(callingMute);
                    } else {
                        Log.d(CallingService.class.getSimpleName(), "mute1");
                        callingMute.setImageResource(R.drawable.icon_mute);
                    }
                    mute = false;
                } else {
                    if (creatImage != null) {
                        Log.d(CallingService.class.getSimpleName(), "createImae == NULL");
                        Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_mute2"))).resize(300, 300).centerInside().into(callingMute);
                    } else {
                        Log.d(CallingService.class.getSimpleName(), "mute2");
                        callingMute.setImageResource(R.drawable.icon_mute2);
                    }
                    mute = true;
                }
                setMute(mute);
            }
        });
        // The keypad button and the show-dial button both just ask the owner to hide this overlay.
        callingKeybroad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iCallingView.hideLayoutCalling();
            }
        });
        // audioManager must be assigned before the setMute and setOutSound calls below, and before
        // endRecordCall, which uses it when a recording is running.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Puts the audio system into in-call mode before mute and speaker are applied.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        // The reset flags are applied, so a microphone muted before the overlay was laid out
        // again is not left muted behind an unmuted icon.
        setMute(mute);
        outSound = false;
        setOutSound(outSound);
        // Works like the mute toggle: icon_speaker2 marks speaker on, icon_speaker marks it off,
        // and the new value is passed to setSpeakerphoneOn.
        callingOutSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (outSound) {
                    if (creatImage != null) {
                        Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_speaker")))
                                .resize(300, 300).centerInside().into(callingOutSound);
                    } else {
                        callingOutSound.setImageResource(R.drawable.icon_speaker);
                    }
                    outSound = false;
                } else {
                    if (creatImage != null) {
                        Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_speaker2")))
                                .resize(300, 300).centerInside().into(callingOutSound);
                    } else {
                        callingOutSound.setImageResource(R.drawable.icon_speaker2);
                    }
                    outSound = true;
                }
                setOutSound(outSound);
            }
        });
        // A recording still running from before the overlay was hidden is stopped and saved
        // before its flag is reset.
        endRecordCall();
        recording = false;
        fileNameRecord = "";
        // Pressing the button while recording stops and saves the file; otherwise it tries to
        // start a new recording.
        callingRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without record-audio access the button only says so.
                if (!UtilsPermission.checkRecoder(context)) {
                    Toast.makeText(context, "Not have record audio permission ", Toast.LENGTH_SHORT).show();
                } else {
                    if (recording) {
                        endRecordCall();
                        // The flag is cleared only after endRecordCall, because endRecordCall does
                        // nothing unless recording is still true.
                        recording = false;
                        if (creatImage != null) {
                            Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_record")))
                                    .resize(300, 300).centerInside().into(callingRecord);
                        } else {
                            callingRecord.setImageResource(R.drawable.icon_record);
                        }

                    } else if (startRecordCall()) {
                        // The flag and icon are set only once the recorder has started.
                        recording = true;
                        if (creatImage != null) {
                            Picasso.with(context).load(CreatImage.getImageFile(context, creatImage.getNameIcon("icon_record2")))
                                    .resize(300, 300).centerInside().into(callingRecord);
                        } else {
                            callingRecord.setImageResource(R.drawable.icon_record2);
                        }
                    }
                }
            }
        });

        callingShowDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iCallingView.hideLayoutCalling();
            }
        });
        // Toggles the option panel and always hides the dial panel, whichever way the panel goes.
        callingShowOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callingOption.getVisibility() == View.VISIBLE) {
                    callingShowOption.setImageResource(R.drawable.btn_down);
                    // Hiding slides the panel down by its own height and fades it out over 300 ms;
                    // it becomes GONE only when the animation ends, so it stays visible while it
                    // moves.
                    callingOption.animate().translationY(callingOption.getHeight()).alpha(0).setDuration(300).
                            setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    callingOption.setVisibility(View.GONE);
                                }
                            });
                } else {
                    callingShowOption.setImageResource(R.drawable.btn_up);
                    // The panel is made visible before it animates back, or the slide-in would not
                    // be seen. The new listener replaces the hiding one on this view's animator,
                    // so an earlier hide cannot set GONE after the panel is shown again.
                    callingOption.setVisibility(View.VISIBLE);
                    callingOption.animate().translationY(0).alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                }
                callingDial.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This does nothing unless recording is true. stop() throws RuntimeException when no audio was
     * captured; that exception is swallowed here, and the recorder is released all the same.
     */
    private void endRecordCall() {
        if (recording) {
            // The speakerphone is switched off whenever a recording ends, without changing
            // outSound or the speaker icon.
            audioManager.setSpeakerphoneOn(false);
            Toast.makeText(context, "save file record: \n" + fileNameRecord, Toast.LENGTH_SHORT).show();
            try {
                if (null != recorder) {
                    recorder.stop();
                    recorder.reset();
                    recorder.release();

                    recorder = null;
                }
            } catch (RuntimeException e) {

            } finally {
                // Released even when stop() threw.
                if (null != recorder) {
                    recorder.release();
                    recorder = null;
                }
            }
        }
    }

    /**
     * Starts the duration display; the thread reads iCallingView at once, so the owner callback
     * must be set, and it runs until isInCall returns false.
     */
    public void inCallStart() {
        UtilLog.log("CallingViewTime inCallStart");
        if (callingView != null) {
            UtilLog.log("CallingViewTime inCallStart2: " + iCallingView.isInCall());
            time = 0;
            // The handler is bound to the main looper because the worker thread cannot update
            // callingTime itself.
            final Handler handler = new Handler(Looper.getMainLooper());
            // Updates the call duration on the main thread every 100 ms while the call lasts
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UtilLog.log("CallingViewTime inCallStart3");
                    // isInCall is polled every 100 ms; a second inCallStart during the same call
                    // starts a second thread, and both then advance the same time field.
                    while (iCallingView.isInCall()) {
                        UtilLog.log("CallingViewTime isInCall: " + time);
                        // Minutes and seconds come from whole seconds without zero padding: time
                        // 65000 gives t = 65, shown as "1:5".
                        int t = time / 1000;
                        final String timeS = t / 60 + ":" + t % 60;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callingTime.setText(timeS);
                            }
                        });
                        // Time is counted by adding 100 per pass, not read from a clock, so the
                        // label tracks the number of loop passes.
                        time += 100;
                        SystemClock.sleep(100);
                    }
                    UtilLog.log("CallingViewTime isInCall: " + iCallingView.isInCall() + ": " + time);

                }
            }).start();
        }
    }

    /**
     * Applies the mute state to the device microphone through the shared AudioManager, which
     * setLayoutData must have set first.
     */
    private void setMute(boolean isMute) {
        audioManager.setMicrophoneMute(isMute);
    }

    /**
     * Turns the device speakerphone on or off; used by the speaker toggle and by the reset in
     * setLayoutData.
     */
    private void setOutSound(boolean isOutSound) {
        audioManager.setSpeakerphoneOn(isOutSound);
    }

    /**
     * Returns true only when the recorder has actually started; on false, recorder is null again
     * and the caller leaves the recording flag off.
     */
    private boolean startRecordCall() {
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, output format, encoder, output file, then
        // prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(output_formats[currentFormat]);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        fileNameRecord = getFilename();
        recorder.setOutputFile(fileNameRecord);

        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);
        try {
            recorder.prepare();
            recorder.start();
            Toast.makeText(context, "Start recording...", Toast.LENGTH_SHORT).show();
            return true;
        } catch (RuntimeException e) {
            // start() throws RuntimeException when the recording cannot start.
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // A recorder that did not start is released, and the user is told.
        recorder.release();
        recorder = null;
        Toast.makeText(context, "Recording could not start", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Builds the output path <external storage>/AudioRecorder/<current millis><extension>,
     * creating the folder when it does not exist. Two recordings started within the same
     * millisecond would get the same name.
     */
    private String getFilename() {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, AUDIO_RECORDER_FOLDER);

        if (!file.exists()) {
            file.mkdirs();
        }

        return (file.getAbsolutePath() + "/" + System.currentTimeMillis() + file_exts[currentFormat]);
    }

    /**
     * Attaches the overlay only when a number is set and the view is not already in a window. Any
     * exception from addView is swallowed, and setLayoutData still runs afterwards.
     */
    public void addCallingView() {
        UtilLog.log("CallingView addCallingView");
        if (incommingNumber != null && !incommingNumber.equals("")) {

            if (callingView == null || callingView.getWindowToken() == null) {
                try {
                    windowManager.addView(callingView, params);
                    // These flags hide the status bar and navigation bar and keep the overlay full
                    // screen; sticky immersive mode lets the bars come back only briefly after a
                    // swipe.
                    callingView.getRootView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                } catch (Exception e) {
                }
                setLayoutData(incommingNumber);
            }
        }
    }

    /**
     * Removes the overlay only while it is attached, so repeated calls do nothing; flags, the
     * recorder and the timer thread are not touched.
     */
    public void hideCallingView() {
        UtilLog.log("CallingView hideCallingView");
        if (callingView != null && callingView.getWindowToken() != null) {
            windowManager.removeView(callingView);
        }
    }

    /**
     * A non-null window token means the view is currently added to a window; this is the same test
     * used by hideCallingView and setViewEndcall.
     */
    public boolean isShowing() {
        return callingView != null && callingView.getWindowToken() != null;
    }

    /**
     * Must be set before the overlay's buttons are used or inCallStart runs, since both call into
     * it without a null check.
     */
    public void setiCallingView(ICallingView iCallingView) {
        this.iCallingView = iCallingView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    /**
     * Callbacks into the owner: hideLayoutCalling for the keypad and show-dial buttons, rejectCall
     * for the end-call button, and isInCall, polled by the timer thread.
     */
    public interface ICallingView {
        public void hideLayoutCalling();

        public void rejectCall();

        public boolean isInCall();
    }

    /**
     * Stores the number for the next addCallingView; an overlay that is already showing is not
     * refreshed.
     */
    public void setInCommingNumber(String incomingNumber) {
        UtilLog.log("CallingView setInCommingNumber: " + incomingNumber);
        this.incommingNumber = incomingNumber;
    }

    public String getInCommingNumber() {
        return incommingNumber;
    }

}
