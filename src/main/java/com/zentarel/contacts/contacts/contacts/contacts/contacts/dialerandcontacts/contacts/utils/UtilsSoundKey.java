/*
 * Plays a per-digit dialer tone and a short vibration on each key press, each gated by a stored
 * preference. touchKey runs playSound and then playVibrator. playSound switches the ringer to
 * normal if needed, raises the music stream to its maximum, and plays the digit's raw sound at the
 * stored touch volume. When the last overlapping tone finishes, it puts back the volume and ringer
 * mode saved before the first one. That counter and the saved values live in the single instance
 * returned by getInstace, so every press must go through it.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;

import java.util.HashMap;

public class UtilsSoundKey {

    public enum Key {KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9, KEY_0}

    private static UtilsSoundKey utilsSoundKey;

    /**
     * Creates the shared instance on first use and keeps the context from that first call; context
     * arguments on later calls are ignored.
     */
    public static UtilsSoundKey getInstace(Context context) {
        if (utilsSoundKey == null) {
            utilsSoundKey = new UtilsSoundKey(context);
        }
        return utilsSoundKey;
    }

    private Context context;
    private UtilShareFrefence utilShareFrefence;
    // this map contain list sound key dialer
    private HashMap<Key, Integer> listSoundKey = new HashMap<>();
    private Vibrator vibrator;
    // Key sounds still playing, and the music volume and ringer mode from before the first of them.
    private int playing;
    private int streamVolume;
    private int ringerMode;

    private UtilsSoundKey(Context context) {
        this.context = context;
        utilShareFrefence = UtilShareFrefence.getInstance(context);

        // set sound for each key
        listSoundKey.put(Key.KEY_1, R.raw.key_1);
        listSoundKey.put(Key.KEY_2, R.raw.key_2);
        listSoundKey.put(Key.KEY_3, R.raw.key_3);
        listSoundKey.put(Key.KEY_4, R.raw.key_4);
        listSoundKey.put(Key.KEY_5, R.raw.key_5);
        listSoundKey.put(Key.KEY_6, R.raw.key_6);
        listSoundKey.put(Key.KEY_7, R.raw.key_7);
        listSoundKey.put(Key.KEY_8, R.raw.key_8);
        listSoundKey.put(Key.KEY_9, R.raw.key_9);
        listSoundKey.put(Key.KEY_0, R.raw.key_0);

        // vibrator when user touch to key
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Sound and vibration check separate preferences, so either one can be enabled without the
     * other.
     */
    public void touchKey(Context context, Key key){
        // play touch sound
        playSound(key);

        // play vibrator
        playVibrator();
    }

    private void playSound(Key key){
        // A missing preference reads as true, so key sounds play until the user turns them off.
        boolean touch = utilShareFrefence.getBoolen("TOUCH_SOUND", true);
        UtilLog.log("touchKey: TOUCH: " + touch);
        if (touch){
            // set ring mode
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Ringer mode and music volume are read before they change, by the first of overlapping
            // key sounds, so that the last one's onCompletion can put them back.
            if (playing++ == 0) {
                streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                ringerMode = mAudioManager.getRingerMode();
            }
            // checkSilentMode treats vibrate mode as silent too, so both silent and vibrate are
            // switched to normal ringing before the tone plays.
            final boolean mute = UtilsSoundKey.checkSilentMode(context);
            if (mute){
                UtilsSoundKey.setSilentMode(context, false);
            }
            // The music stream is set to its maximum so that the per-player volume below alone
            // sets loudness; flag 0 shows no volume panel.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

            //touch volume
            int vl = utilShareFrefence.getInt("TOUCH_VOLUME", Const.DEFAULT_TOUCH_VOLUME);
            final MediaPlayer mediaPlayer = MediaPlayer.create(context, listSoundKey.get(key));
            mediaPlayer.setVolume(vl / 100f, vl / 100f);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer1) {
                    // Each press creates its own player, so each player is stopped and released in
                    // its own completion callback.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    // return ring mode
                    if (--playing == 0) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                        mAudioManager.setRingerMode(ringerMode);
                    }
                }
            });
            mediaPlayer.start();
        }
    }


    private void playVibrator(){
        // This also defaults to true when unset; the vibration lasts Const.DEFAULT_VIBRATE_LONG
        // milliseconds.
        if (utilShareFrefence.getBoolen("VIBRATE_ENABLE", true)) {
            vibrator.vibrate(Const.DEFAULT_VIBRATE_LONG);
        }
    }

    /**
     * Returns true when setRingerMode succeeds and false when it throws. On Android M and later
     * without notification policy access, it also opens the settings screen where that access is
     * granted. A silent request vibrates for 200 ms first.
     */
    public static boolean setSilentMode(Context context, boolean silentMode) {
        boolean error = false;
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        int ringer;
        if (silentMode) {
            UtilLog.log("setSilentMode RINGER_MODE_SILENT");
            ringer = AudioManager.RINGER_MODE_SILENT;
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        } else {
            UtilLog.log("setSilentMode RINGER_MODE_NORMAL");
            ringer = AudioManager.RINGER_MODE_NORMAL;
        }

        try {

            audioManager.setRingerMode(ringer);
            error = true;

        } catch (Exception e) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !notificationManager.isNotificationPolicyAccessGranted()) {
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                context.startActivity(intent);
            }
            error = false;
        }

        return error;
    }

    public static boolean checkSilentMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any mode other than normal, whether silent or vibrate, counts as silent.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return true;
        }
        return false;
    }
}
