/*
 * Builds a settings screen that reads and writes stored preferences, sets the ring and voice-call
 * stream volumes, and sends the user to other screens through iControlMain. onCreateView picks a
 * layout, either a theme file when a theme is enabled and its path is set or the packaged layout,
 * and then initViews wires whichever controls that layout contains, null-checking the ones a
 * layout may lack. Click and seek-bar callbacks flip boolean preferences and redraw toggles
 * through setTurnOn, whose images come from creatImage when a theme loaded and from built-in
 * drawables otherwise. A content observer, registered in initViews and removed in onDestroyView,
 * keeps the ring bar matched to the system ring volume.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilRingtone;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsPermission;

import java.io.File;

public class SettingFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private TextView btnChangeRingTone, btnChangeTheme, btnRateApp, btnShareApp, btnDialerNumber;
    private ImageView btnFlash;
    /**
     * Request code passed to the ringtone picker and matched again in onActivityResult; results
     * with any other code are ignored there.
     */
    private int CHANGE_RINGTONE = 63;
    private SeekBar seekBarVolume, seekBarVoice, seekBarVolumeKey;
    /**
     * Stream maxima read in initViews and used as the bars' maxima, so each step of a bar is one
     * volume step of its stream.
     */
    private int MAX_RING, MAX_VOICE;
    private View btnBack;
    private LinearLayout layoutVolume;
    private AudioManager audioManager;
    private Ringtone ringtone;
    private View layoutFlash, layoutOptionTheme, btnOptionTheme;
    /**
     * Preference store used by every handler; set in onCreateView and again at the start of
     * initViews.
     */
    UtilShareFrefence utilShareFrefence;
    private IControlMain iControlMain;
    private UtilRingtone utilRingtone;
    private String pathIcon1 = "", pathIcon2 = "";
    private TextView btnChangeFlash;
    /**
     * Stays null unless a theme is enabled and CreatImage.getInstance succeeds; setTurnOn, the
     * thumb tint and getPathIcon1/2 all branch on it.
     */
    private CreatImage creatImage;
    private ImageView btnPopupEndCall;
    private String title = "";
    private ImageView btnEnableKeySound, btnEnableVibrate;
    /**
     * Registered in initViews and unregistered in onDestroyView, so each registration is tied to
     * one view lifetime.
     */
    private SettingsContentObserver mSettingsContentObserver;

    /**
     * While this is null, the back and screen-switch clicks do nothing.
     */
    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Fetched here because initViews has not run yet when the theme check below reads
        // preferences.
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        View view;
        // Both conditions are needed: an enabled theme with an empty path still gets the packaged
        // layout.
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {

            try {
                // Reads the layout from data/fragment_setting.xml under the theme folder; for
                // example a PATH_THEME of "themes/blue" gives
                // "themes/blue/data/fragment_setting.xml" with a '/' separator. Any exception here
                // falls back to inflating getLayout().
                CreateView createView = new CreateView(getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "fragment_setting.xml");
                view = createView.getView();
                try {
                    // A failure here is only logged; the themed view is kept and creatImage stays
                    // null, so toggles use the built-in drawables.
                    creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Inflates with the container's context, so this fallback relies on a non-null
                // container.
                view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
            }
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
        }

        initViews(view);
        return view;
    }

    @Override
    protected void initViews(View view) {
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        // Repeats the lookup from onCreateView but does not require a non-empty theme path, so
        // creatImage can be set even when the packaged layout was inflated.
        if (utilShareFrefence.getBoolen("USE_THEME", false)) {
            try {
                creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The theme-option button may be absent from a layout, so its listener is only set when it
        // is found.
        layoutOptionTheme = view.findViewById(R.id.layout_option_theme);
        btnOptionTheme = view.findViewById(R.id.btn_option_theme);
        if (btnOptionTheme != null) {
            btnOptionTheme.setOnClickListener(this);

        }
        utilRingtone = UtilRingtone.getInstance(getContext());
        seekBarVoice = (SeekBar) view.findViewById(R.id.seekbar_voice);
        seekBarVolume = (SeekBar) view.findViewById(R.id.seekbar_volume);
        layoutFlash = view.findViewById(R.id.layout_choose_flash);
        btnFlash = (ImageView) view.findViewById(R.id.btn_flash);
        btnChangeFlash = (TextView) view.findViewById(R.id.btn_change_flash);
        btnPopupEndCall = (ImageView) view.findViewById(R.id.btn_popup_endcall);
        if (btnPopupEndCall != null) {
            btnPopupEndCall.setOnClickListener(this);
        }

        if (btnChangeFlash != null) {
            btnChangeFlash.setOnClickListener(this);
        }
        // The flash toggle also shows or hides its option panel. When the layout lacks either
        // view, FLASH_CALL is written false, so a layout without these controls leaves the flash
        // setting off.
        if (btnFlash != null && layoutFlash != null) {
            boolean flash = utilShareFrefence.getBoolen("FLASH_CALL", false);
            if (flash) {
                layoutFlash.setVisibility(View.VISIBLE);
                setTurnOn(btnFlash, true);
            } else {
                layoutFlash.setVisibility(View.GONE);
                setTurnOn(btnFlash, false);
            }
            btnFlash.setOnClickListener(this);
        } else {
            utilShareFrefence.putBoolean("FLASH_CALL", false);
        }
        if (btnPopupEndCall != null) {
            // The popup counts as on when the key was never stored.
            if (utilShareFrefence.getBoolen("USE_POPUP_ENDCALL", true)) {
                setTurnOn(btnPopupEndCall, true);
            } else {
                setTurnOn(btnPopupEndCall, false);
            }
        }

        // Maxima are set before progress, and listeners are attached before the setProgress calls,
        // so those calls can fire onProgressChanged and write the current volume back to the same
        // stream.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        MAX_RING = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        seekBarVolume.setMax(MAX_RING);
        MAX_VOICE = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        seekBarVoice.setMax(MAX_VOICE);
        seekBarVoice.setOnSeekBarChangeListener(this);
        seekBarVolume.setOnSeekBarChangeListener(this);
        seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        seekBarVoice.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        // Without a theme both thumbs are tinted with colorbg; a themed layout keeps its own thumb
        // colours.
        if (creatImage == null) {
            seekBarVoice.getThumb().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorbg), PorterDuff.Mode.SRC_IN);
            seekBarVolume.getThumb().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorbg), PorterDuff.Mode.SRC_IN);
        }
        // The observer watches Settings.System and its descendants, so ring volume changes made
        // outside this screen move the ring bar. The Handler binds to the thread running
        // initViews. It is unregistered when the view is destroyed.
        mSettingsContentObserver = new SettingsContentObserver(new Handler());
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver);

        btnChangeRingTone = (TextView) view.findViewById(R.id.btn_change_ringtone);
        btnChangeRingTone.setOnClickListener(this);
        btnChangeRingTone.setSelected(true);
        // Shows the title saved at the last pick in this screen, not one read from the system, and
        // "Default" before any pick.
        String title = utilShareFrefence.getString("TITLE_RINGTONE", "Default");
        btnChangeRingTone.setText(title);

        btnChangeTheme = (TextView) view.findViewById(R.id.btn_change_theme);
        btnChangeTheme.setOnClickListener(this);
        if (utilShareFrefence.getBoolen("USE_THEME", false)) {
            String path = utilShareFrefence.getString("PATH_THEME", "");
            // Shows the path after its first '/', for example "themes/blue" becomes "blue"; with
            // no '/' indexOf gives -1, so the whole path is shown.
            btnChangeTheme.setText(path.substring(path.indexOf("/") + 1));
        } else {
            btnChangeTheme.setText("Default theme");
        }


        btnRateApp = (TextView) view.findViewById(R.id.btn_rate_app);
        btnShareApp = (TextView) view.findViewById(R.id.btn_share_app);
        btnShareApp.setOnClickListener(this);
        btnRateApp.setOnClickListener(this);
        btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnDialerNumber = (TextView) view.findViewById(R.id.btn_dialer_number);
        if (btnDialerNumber != null) {
            btnDialerNumber.setOnClickListener(this);
        }

        btnEnableKeySound = (ImageView) view.findViewById(R.id.btn_enable_key_sound);
        btnEnableVibrate = (ImageView) view.findViewById(R.id.btn_enable_vibrate);
        seekBarVolumeKey = (SeekBar)view.findViewById(R.id.seekbar_key_volume);
        // The key-volume bar is set up only when the key-sound toggle exists; its enabled state
        // follows TOUCH_SOUND, which defaults to on. The bar runs 0 to 100, and since its listener
        // is attached first, loading the stored TOUCH_VOLUME writes it back once.
        if (btnEnableKeySound != null) {
            if (utilShareFrefence.getBoolen("TOUCH_SOUND", true)) {
                setTurnOn(btnEnableKeySound, true);
                seekBarVolumeKey.setEnabled(true);
            } else {
                setTurnOn(btnEnableKeySound, false);
                seekBarVolumeKey.setEnabled(false);
            }
            btnEnableKeySound.setOnClickListener(this);
            seekBarVolumeKey.setMax(100);
            seekBarVolumeKey.setOnSeekBarChangeListener(this);
            seekBarVolumeKey.setProgress(utilShareFrefence.getInt("TOUCH_VOLUME", Const.DEFAULT_TOUCH_VOLUME));
        }

        if (btnEnableVibrate != null) {
            if (utilShareFrefence.getBoolen("VIBRATE_ENABLE", true)) {
                setTurnOn(btnEnableVibrate, true);
            } else {
                setTurnOn(btnEnableVibrate, false);
            }
            btnEnableVibrate.setOnClickListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a value stored while another screen was shown appears on
        // return; an empty stored value keeps the layout's text.
        if (btnChangeFlash != null) {
            String flash = utilShareFrefence.getString("USE_COLOR_FLASH", "");
            if (!flash.equals("")) {
                btnChangeFlash.setText(flash);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the observer registered in initViews.
        getContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    }

    /**
     * Changes the system default ringtone, which is why the picker only opens after the
     * write-settings check in onClick.
     */
    private void setDefaultRingtone(Uri uri) {
        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, uri);
    }

    /**
     * Keeps the Ringtone in a field so stopRingtone acts on the same instance.
     */
    private void playRingtone(Uri uri) {
        ringtone = RingtoneManager.getRingtone(getContext(), uri);
        ringtone.play();
    }

    /**
     * Does nothing when nothing was played or playback has already ended.
     */
    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    @Override
    public void onClick(View view) {
        // Toggle cases read the current preference, write its inverse and redraw the icon, so the
        // stored value, not the image shown, decides the next state.
        switch (view.getId()) {
            case R.id.btn_back:
                if (iControlMain != null) {
                    iControlMain.onBackPress();
                }
                break;
            case R.id.btn_change_flash:
                // Without storage permission, request code 990 is sent instead and the flash
                // screen is not opened on this tap.
                if (UtilsPermission.checkReadWriteExternal(getContext())) {
                    if (iControlMain != null) {
                        iControlMain.showChangeFlashFragment();
                    }
                } else {
                    UtilsPermission.requestReadWriteExternal(getActivity(), 990);
                }
                break;
            case R.id.btn_change_ringtone:
                // The picked ringtone becomes the system default, so the picker opens only with
                // write-settings permission; otherwise request code 999 is sent.
                if (UtilsPermission.checkWireSetting(getContext())) {
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select ringtone for call:");
                    // The silent entry is hidden and the default entry is shown, limited to
                    // ringtone sounds.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                    startActivityForResult(intent, CHANGE_RINGTONE);
                } else {
                    UtilsPermission.requestWireSetting(getActivity(), 999);
                }
                break;
            case R.id.btn_change_theme:
                // Same storage check as the flash screen, with request code 998.
                if (UtilsPermission.checkReadWriteExternal(getContext())) {
                    if (iControlMain != null) {
                        iControlMain.showChangeThemeFragment();
                    }
                } else {
                    UtilsPermission.requestReadWriteExternal(getActivity(), 998);
                }

                break;
            case R.id.btn_dialer_number:
                if (iControlMain != null) {
                    iControlMain.showDialerNumberFragment();
                }
                break;
            case R.id.btn_enable_key_sound:
                // Reads with the same default of true as initViews, so an unset key shows on and
                // the first tap turns it off.
                if (utilShareFrefence.getBoolen("TOUCH_SOUND", true)) {
                    utilShareFrefence.putBoolean("TOUCH_SOUND", false);
                    setTurnOn(btnEnableKeySound, false);
                    seekBarVolumeKey.setEnabled(false);
                } else {
                    utilShareFrefence.putBoolean("TOUCH_SOUND", true);
                    setTurnOn(btnEnableKeySound, true);
                    seekBarVolumeKey.setEnabled(true);
                }
                break;
            case R.id.btn_enable_vibrate:
                if (utilShareFrefence.getBoolen("VIBRATE_ENABLE", true)) {
                    utilShareFrefence.putBoolean("VIBRATE_ENABLE", false);
                    setTurnOn(btnEnableVibrate, false);
                } else {
                    utilShareFrefence.putBoolean("VIBRATE_ENABLE", true);
                    setTurnOn(btnEnableVibrate, true);
                }
                break;
            case R.id.btn_flash:
                // Flips FLASH_CALL and the option panel's visibility together, matching what
                // initViews shows at load.
                boolean flash = utilShareFrefence.getBoolen("FLASH_CALL", false);
                if (flash) {
                    setTurnOn(btnFlash, false);
                    utilShareFrefence.putBoolean("FLASH_CALL", false);
                    layoutFlash.setVisibility(View.GONE);
                } else {
                    setTurnOn(btnFlash, true);
                    utilShareFrefence.putBoolean("FLASH_CALL", true);
                    layoutFlash.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_option_theme:
                UtilLog.log("btn_option_theme clicked");
                if (iControlMain != null) {
                    iControlMain.showOptionThemeFragment();
                }
                break;
            case R.id.btn_popup_endcall:
                // Defaults to true, matching initViews, so the first tap on a fresh install turns
                // the popup off.
                boolean pop = utilShareFrefence.getBoolen("USE_POPUP_ENDCALL", true);
                if (pop) {
                    setTurnOn(btnPopupEndCall, false);
                    utilShareFrefence.putData("USE_POPUP_ENDCALL", false);
                } else {
                    setTurnOn(btnPopupEndCall, true);
                    utilShareFrefence.putData("USE_POPUP_ENDCALL", true);
                }
                break;

            case R.id.btn_rate_app:
                rateApp();
                break;
            case R.id.btn_share_app:
                shareApp();
                break;
        }
    }

    /**
     * Tries the store app's market URI first; if no activity handles it, the
     * ActivityNotFoundException falls back to the store's web page for the same package id.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store activity from history once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
        }
    }

    private void shareApp() {
        // The body is the app name, a newline, then the web store link built from the package
        // name.
        String shareBody = getString(R.string.app_name) + "\n" + "http://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "This is useful application. Please download and use");

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // Wrapped in a chooser so the user picks the sharing app.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the settings untouched.
        if (requestCode == CHANGE_RINGTONE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI also changes nothing.
            if (uri != null) {
                uri.toString();
                // The title is read from the picked ringtone and stored before the system default
                // is changed and the button label is updated.
                String title = RingtoneManager.getRingtone(getContext(), uri).getTitle(getContext());
                utilShareFrefence.putString("TITLE_RINGTONE", title);
                setDefaultRingtone(uri);
                btnChangeRingTone.setText(title);
                Toast.makeText(getContext(), "Complete", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_setting;

    }

    @Override
    public int getIcon1() {
        return R.drawable.fragment_setting1;
    }

    @Override
    public int getIcon2() {
        return R.drawable.fragment_setting2;
    }

    @Override
    public String getTitle() {
        return "Setting";
    }

    @Override
    public String getPathIcon1() {
        // Returns an empty string, not null, when no theme loaded.
        return creatImage == null ? "" : creatImage.getIcon("icon_fragment_setting1");
    }

    @Override
    public String getPathIcon2() {
        return creatImage == null ? "" : creatImage.getIcon("icon_fragment_setting2");

    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each bar writes on every progress change, including setProgress calls from initViews and
        // the observer, since fromUser is not checked. Flag 0 changes the volume with no system UI
        // or sound; key volume is only stored as 0 to 100 in preferences, not applied to a stream.
        switch (seekBar.getId()) {
            case R.id.seekbar_voice:
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, seekBar.getProgress(), 0);
                break;
            case R.id.seekbar_key_volume:
                utilShareFrefence.putInt("TOUCH_VOLUME",seekBar.getProgress());
                break;
            case R.id.seekbar_volume:
                audioManager.setStreamVolume(AudioManager.STREAM_RING, seekBar.getProgress(), 0);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Inner class, so onChange reads the fragment's seekBarVolume and audioManager directly.
     */
    public class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * Keeps ContentObserver's default answer.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        // Keeps the ring volume bar in sync with changes to the system volume.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // setProgress here fires onProgressChanged, which writes the same value back to
            // STREAM_RING.
            if (seekBarVolume != null) {
                seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
            }

        }
    }

    /**
     * With no theme, uses the built-in on or off drawable. With a theme, loads the theme's
     * icon_turn_on or icon_turn_off path through Glide, falling back to the built-in drawable when
     * the path is null, empty or equal to the literal name checked in that branch.
     */
    private void setTurnOn(ImageView imageView, boolean on) {
        if (creatImage == null) {
            if (on) {
                imageView.setImageResource(R.drawable.btn_turn_on);
            } else {
                imageView.setImageResource(R.drawable.btn_turn_off);
            }
        } else {

            if (on) {
                String icon = creatImage.getIcon("icon_turn_on");
                if (icon == null || icon.equals("") || icon.equals("null.png")) {
                    imageView.setImageResource(R.drawable.btn_turn_on);
                } else Glide.with(getContext()).load(creatImage.getIcon("icon_turn_on")).into(imageView);
            } else {
                String icon = creatImage.getIcon("icon_turn_off");
                if (icon == null || icon.equals("") || icon.equals("null")) {
                    imageView.setImageResource(R.drawable.btn_turn_off);
                } else {
                    Glide.with(getContext()).load(creatImage.getIcon("icon_turn_off")).into(imageView);
                }

            }
        }

    }
}
