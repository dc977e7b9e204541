/*
 * Shows a full-screen incoming-call overlay through the WindowManager, styled from the selected
 * color-flash source. That styling is a looping background video, accept and reject button images,
 * and the caller's name, number and photo. checkCallFlash must run first and return true, because
 * it stores the callSource that showLayoutCallFlash reads without a null check. Taps on the two
 * buttons go to the listener set through setiFlashCallComming, and then the overlay removes itself
 * from the window.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallSource;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsColorFlash;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

public class FlashCallComming implements View.OnClickListener {
    /**
     * Inflated once in the constructor with no parent, so its window size and flags come from
     * params each time it is added; the same view is reused for every call.
     */
    FrameLayout layoutCallFlash;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private UtilsColorFlash utilsColorFlash;
    private UtilsContacts utilsContacts;
    private UtilShareFrefence utilShareFrefence;
    /**
     * Assigned only by checkCallFlash and kept until the next check; showLayoutCallFlash relies on
     * it being non-null.
     */
    private CallSource callSource;
    private TextView contactName, contactNumber;
    private ImageView btnAccept, btnReject;
    private ImageView contactImage;
    private VideoView bgVideo;
    private IFlashCallComming iFlashCallComming;


    /**
     * Only inflates the layout and looks up its views; nothing is attached to the window until
     * showLayoutCallFlash.
     */
    public FlashCallComming(Context context, WindowManager windowManager, WindowManager.LayoutParams params) {
        this.context = context;
        this.windowManager = windowManager;
        this.params = params;
        layoutCallFlash = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.flash_call_coming, null);
        utilsColorFlash = UtilsColorFlash.getInstance(context);
        utilsContacts = UtilsContacts.getInstance(context);
        utilShareFrefence = UtilShareFrefence.getInstance(context);
        contactName = layoutCallFlash.findViewById(R.id.tv_contact_name);
        contactNumber = layoutCallFlash.findViewById(R.id.tv_contact_number);
        btnAccept = layoutCallFlash.findViewById(R.id.imv_answer);
        btnReject = layoutCallFlash.findViewById(R.id.imv_reject);
        contactImage = layoutCallFlash.findViewById(R.id.imv_contact_profile);
        bgVideo = layoutCallFlash.findViewById(R.id.bg_video);
    }

    /**
     * Returns true only when the FLASH_CALL preference is on and the USE_COLOR_FLASH path resolves
     * to a source marked downloaded. For example, a resolved but not yet downloaded source returns
     * false, yet it is still stored in callSource.
     */
    public boolean checkCallFlash() {
        boolean check = false;
        boolean useFlash = utilShareFrefence.getBoolen("FLASH_CALL", false);
        if (useFlash) {
            String pathColor = utilShareFrefence.getString("USE_COLOR_FLASH", "");
            callSource = utilsColorFlash.getCallSource(pathColor);
            if (callSource != null) {
                if (callSource.isDownload()) {
                    check = true;
                }
            }
        }
        return check;
    }

    public void hideLayoutCallFlash() {
        if (layoutCallFlash != null) {
            // A window token exists only while the view is attached, so a second call, or a call
            // before any show, does nothing instead of making removeView fail.
            if (layoutCallFlash.getWindowToken() != null) {
                windowManager.removeView(layoutCallFlash);
            }
        }
    }

    /**
     * Fills the overlay for the given number and attaches it; callSource must already be set by a
     * successful checkCallFlash.
     */
    public void showLayoutCallFlash(String number) {
        UtilLog.log("showLayoutCallFlash on view" + number);
        // The shake animation starts only once the accept image has loaded, so a failed load
        // leaves the button still. Both callbacks return false, which lets Glide carry on with its
        // normal handling of the result.
        Glide.with(context).load(callSource.getBtnAccept()).
                listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        startAnimation();
                        return false;
                    }
                })
                .into(btnAccept);
        Glide.with(context).load(callSource.getBtnReject()).into(btnReject);
        // Default flash videos are raw resources looked up by name in this package; other sources
        // give a URI string that is parsed as is.
        if (callSource.isDefaultFlash()) {
            String path = "android.resource://" + context.getPackageName() + "/raw/" + callSource.getVideo();
            bgVideo.setVideoURI(Uri.parse(path));
            bgVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set on the prepared player so the background keeps playing for as
                    // long as the overlay is shown.
                    mp.setLooping(true);
                    bgVideo.start();
                }
            });
        } else {
            bgVideo.setVideoURI(Uri.parse(callSource.getVideo()));
            bgVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    bgVideo.start();
                }
            });
        }
        Contact contact = utilsContacts.getContactWithNumberPhone(number);
        if (contact != null) {
            contactName.setText(contact.getName());
            // The text "null" is treated as no photo, the same as null or an empty string.
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().equals("null") && !contact.getPhotoUri().equals("")) {
                Glide.with(context).load(contact.getPhotoUri()).into(contactImage);
            } else {
                contactImage.setImageResource(R.drawable.ic_profile_demo);
            }
        } else {
            contactName.setText("");
        }
        contactNumber.setText(number);
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        // Errors from addView, such as the view already being attached, are swallowed, so in that
        // case the overlay simply is not added again.
        try {
            windowManager.addView(layoutCallFlash, params);
            // The full-screen visibility flags are applied to the root only after the view has
            // been attached.
            layoutCallFlash.getRootView().setSystemUiVisibility(Const.FLAG_FULL_SCREEN);
        } catch (Exception ex) {
        }
    }

    private void startAnimation() {
        // Posts to the looper of the thread that creates the Handler, so the animation starts
        // after the current work on that thread finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Animation animShake = AnimationUtils.loadAnimation(context, R.anim.shake);
                // Repeats until the view is cleared or removed, so the accept button keeps shaking
                // while the call rings.
                animShake.setRepeatCount(Animation.INFINITE);
                btnAccept.startAnimation(animShake);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons notify the listener first, if one is set, and then detach the overlay, so
        // the overlay closes even without a listener.
        switch (v.getId()) {
            case R.id.imv_answer:
                if (iFlashCallComming != null) {
                    iFlashCallComming.acceptCall();
                }
                hideLayoutCallFlash();
                break;
            case R.id.imv_reject:
                if (iFlashCallComming != null) {
                    iFlashCallComming.rejectCall();
                }
                hideLayoutCallFlash();
                break;
        }
    }

    public void setiFlashCallComming(IFlashCallComming iFlashCallComming) {
        this.iFlashCallComming = iFlashCallComming;
    }

    /**
     * Implemented by the owner to carry out the call actions; this class only reports the taps.
     */
    public interface IFlashCallComming {
        void acceptCall();

        void rejectCall();
    }
}
