/*
 * Builds an incoming-call overlay and attaches it to the window filled with the caller's details.
 * The layout comes either from a user theme's layout_incoming.xml, read through CreateView, or
 * from the built-in layout. loadView builds the view once in the constructor, addIncommingCallView
 * attaches and fills it only when it is not already attached, and hideInCommingCallView detaches
 * it. Button taps are forwarded to the IInCommingCall listener; on accept, showLayoutCalling runs
 * before acceptCall.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ColorUtils;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.CirImageUtils;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.Const;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

import java.io.File;
import java.io.IOException;

public class InCommingCall {
    private TextView inComName;
    private TextView inComNumber;
    private ImageView inComPhoneimage;
    private TextView inComPhoneKey;
    private ImageView inComReject;
    private ImageView inComAccept;
    private LinearLayout inComingCall;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private Context context;
    private UtilShareFrefence utilShareFrefence;
    private IInCommingCall iInCommingCall;


    public InCommingCall(WindowManager windowManager, WindowManager.LayoutParams params, Context context) {
        this.windowManager = windowManager;
        this.params = params;
        this.context = context;
        utilShareFrefence = UtilShareFrefence.getInstance(context);
        loadView();
    }

    /**
     * The theme is used only when USE_THEME is true and PATH_THEME is non-empty, and the file read
     * is PATH_THEME/data/layout_incoming.xml. Any exception, including a root that is not a
     * LinearLayout (the cast sits inside the try), falls back to the built-in layout.
     */
    public void loadView() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        boolean useTheme = utilShareFrefence.getBoolen("USE_THEME", false);
        if (useTheme && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView mCreateView = new CreateView(context, (utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "layout_incoming.xml"));
                inComingCall = (LinearLayout) mCreateView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                inComingCall = (LinearLayout) mInflater.inflate(R.layout.activity_incom_call, null);
            }
        } else {
            inComingCall = (LinearLayout) mInflater.inflate(R.layout.activity_incom_call, null);
        }
        // The same view ids are looked up whichever layout was chosen, so a theme layout has to
        // define them for the fields below to be found.
        inComAccept = inComingCall.findViewById(R.id.btn_accept_incomcall);
        inComReject = inComingCall.findViewById(R.id.btn_reject_incomcall);
        inComName = inComingCall.findViewById(R.id.tv_name_incomcall);
        inComNumber = inComingCall.findViewById(R.id.tv_number_incomcall);
        inComPhoneimage = inComingCall.findViewById(R.id.image_contact);
        inComPhoneKey = inComingCall.findViewById(R.id.contact_key);
    }

    /**
     * Does nothing while the view is attached, so repeated calls for the same ringing call neither
     * add the view twice nor overwrite its data.
     */
    public void addIncommingCallView(final String incommingNumber) {
        if (inComingCall == null || inComingCall.getWindowToken() == null) {
            try {
                // Exceptions from addView are swallowed, and setDataLayout still runs after a
                // failed add.
                windowManager.addView(inComingCall, params);
                inComingCall.getRootView().setSystemUiVisibility(Const.FLAG_FULL_SCREEN);
            } catch (Exception e) {
            }
            setDataLayout(incommingNumber);
        }
    }

    /**
     * Chooses between three displays: a contact with a photo, a contact without one, or a number
     * not found in contacts.
     */
    private void setDataLayout(final String incommingNumber) {
        UtilsContacts utilsContacts = UtilsContacts.getInstance(context);
        Contact contact = utilsContacts.getContactWithNumberPhone(incommingNumber);
        if (contact != null) {
            inComName.setText(contact.getName());
            // The key letter is the first character of nameSearch in upper case, so "anna" shows
            // "A"; a null or empty nameSearch shows "#".
            if (contact.getNameSearch() != null && contact.getNameSearch().length() > 0) {
                inComPhoneKey.setText(contact.getNameSearch().substring(0, 1).toUpperCase());
            } else {
                inComPhoneKey.setText("#");
            }
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().equals("null") && !contact.getPhotoUri().equals("")) {
                // getPhotoUri() is a content URI, read through the resolver. If it does not load,
                // the tinted default image and the key letter are shown instead.
                Bitmap bitmap = null;
                // getBitmap decodes the whole image on the calling thread before it is cut into a
                // circle.
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(contact.getPhotoUri()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    inComPhoneimage.setImageBitmap(CirImageUtils.getBitmapCircle(bitmap, context));
                    // A tint left from an earlier caller without a photo is cleared.
                    inComPhoneimage.clearColorFilter();
                    inComPhoneKey.setVisibility(View.GONE);
                } else {
                    inComPhoneimage.setImageResource(R.drawable.bg_contact_default);
                    inComPhoneimage.setColorFilter(ColorUtils.getColor());
                    inComPhoneKey.setVisibility(View.VISIBLE);
                }
            } else {
                // For a contact without a usable photo, the default background is tinted with
                // ColorUtils.getColor() and the key letter is shown over it.
                inComPhoneimage.setImageResource(R.drawable.bg_contact_default);
                inComPhoneimage.setColorFilter(ColorUtils.getColor());
                inComPhoneKey.setVisibility(View.VISIBLE);
            }
        } else {
            // A number with no matching contact shows "Unknown", the "#" key and the tinted
            // default image.
            inComPhoneimage.setImageResource(R.drawable.bg_contact_default);
            inComPhoneimage.setColorFilter(ColorUtils.getColor());
            inComPhoneKey.setText("#");
            inComPhoneKey.setVisibility(View.VISIBLE);
            inComName.setText("Unknown");
        }
        inComNumber.setText(incommingNumber);
        // The listeners are set again on every fill, so the accept handler reports the number of
        // the call now shown. @RequiresApi only marks the API level for lint and adds no runtime
        // check.
        inComAccept.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                // showLayoutCalling is called before acceptCall, and both are skipped when no
                // listener is set, so the tap then has no effect.
                if (iInCommingCall != null) {
                    iInCommingCall.showLayoutCalling(incommingNumber);
                    iInCommingCall.acceptCall();
                }
            }
        });
        inComReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iInCommingCall != null) {
                    iInCommingCall.rejectCall();
                }
            }
        });
        // The zoom animation is posted and repeats indefinitely, so the accept button keeps
        // pulsing until the view is removed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Animation animShake = AnimationUtils.loadAnimation(context, R.anim.zoom);
                animShake.setRepeatCount(Animation.INFINITE);
                inComAccept.startAnimation(animShake);
            }
        });
    }

    /**
     * A window token is present only while the view is attached, so calling this when it is not
     * shown does nothing.
     */
    public void hideInCommingCallView() {
        if (inComingCall != null) {
            if (inComingCall.getWindowToken() != null) {
                windowManager.removeView(inComingCall);
            }
        }
    }

    public void setiInCommingCall(IInCommingCall iInCommingCall) {
        this.iInCommingCall = iInCommingCall;
    }

    /**
     * Implemented by the owner to switch to the in-call layout and to answer or reject the call.
     */
    public interface IInCommingCall {
        void showLayoutCalling(String incommingNumber);

        void rejectCall();

        void acceptCall();
    }
}
