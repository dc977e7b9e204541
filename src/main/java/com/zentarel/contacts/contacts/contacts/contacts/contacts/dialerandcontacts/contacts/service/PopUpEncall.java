/*
 * Shows an end-of-call overlay through the WindowManager with the number or matching contact name,
 * the current time, call-back buttons for the ready SIMs, an SMS button and, for unknown numbers,
 * an add-contact button. showLayout is the entry point: it checks the USE_POPUP_ENDCALL preference
 * and a non-empty number, removes any overlay still attached, fills the views through loadView and
 * then adds root to the window. The field num keeps the last shown number for the click handlers.
 * A call-back button removes the overlay and, unless the number ends with '#', passes it to the
 * IPopUpEncall listener. The disable button opens an alert panel whose turn-off button stores
 * false in that preference.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.SimInfo;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilCheckSim;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitHelper;

/**
 * One onClick handles the fixed buttons; the SIM call buttons get new anonymous listeners on every
 * loadView, so those listeners always capture the number being shown.
 */
public class PopUpEncall implements View.OnClickListener {
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    /**
     * Inflated once in the constructor and reused, so the same view is added to and removed from
     * the window on each show and hide.
     */
    private View root;

    private ImageView btnOption, btnClose, btnAddNew;
    private LinearLayout btnDisable;
    private TextView tvNumberPhone, tvTime, tvDuration;
    private LinearLayout btnCallSim1, btnCallSim2, btnSms;
    private TextView tvSim1, tvSim2;
    private LinearLayout layoutPopup, layoutArlert;
    private TextView btnNotNow, btnTurnOff;

    /**
     * Optional listener; while it is null, pressing a call-back button only removes the overlay.
     */
    private IPopUpEncall iPopUpEncall;

    private UtilShareFrefence utilShareFrefence;
    private UtilsContacts utilsContacts;
    /**
     * Refilled on every loadView; the single-SIM handler reads the list at click time, not at bind
     * time.
     */
    private List<SimInfo> listSim;
    /**
     * Every key in this array receives the same slot index in callToNumberWithSim.
     */
    private final String[] simSlotName = {"extra_asus_dial_use_dualsim",
            "com.android.phone.extra.slot", "slot", "simslot", "sim_slot",
            "subscription", "Subscription", "phone", "com.android.phone.DialingMode",
            "simSlot", "slot_id", "simId", "simnum", "phone_type", "slotId", "slotIdx"
    };

    /**
     * params is passed unchanged to addView each time the overlay is shown.
     */
    public PopUpEncall(Context context, WindowManager windowManager, WindowManager.LayoutParams params) {
        this.context = context;
        this.windowManager = windowManager;
        this.params = params;
        root = LayoutInflater.from(context).inflate(R.layout.layout_popup_end_call, null);

        btnOption = root.findViewById(R.id.btn_option);
        btnClose = root.findViewById(R.id.btn_close);
        btnDisable = root.findViewById(R.id.btn_disable);
        btnAddNew = root.findViewById(R.id.btn_add_new);
        btnAddNew.setOnClickListener(this);
        btnOption.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnDisable.setOnClickListener(this);

        tvNumberPhone = root.findViewById(R.id.tv_number_phone);
        tvTime = root.findViewById(R.id.tv_time_call);
        tvDuration = root.findViewById(R.id.tv_duration);
        btnCallSim1 = root.findViewById(R.id.btn_call_sim1);
        btnCallSim2 = root.findViewById(R.id.btn_call_sim2);
        btnSms = root.findViewById(R.id.btn_sms);

        tvSim1 = root.findViewById(R.id.tv_sim1);
        tvSim2 = root.findViewById(R.id.tv_sim2);
        layoutPopup = root.findViewById(R.id.layout_pop_up);
        layoutArlert = root.findViewById(R.id.layout_arlert);
        btnNotNow = root.findViewById(R.id.btn_not_now);
        btnTurnOff = root.findViewById(R.id.btn_turn_off);

        // Taps on the dimmed area around the card fade the overlay out. layoutPopup also gets a
        // click listener, which makes it clickable, so taps on the card are consumed there and
        // never reach root.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLayout(true);
            }
        });
        layoutPopup.setOnClickListener(this);
        btnSms.setOnClickListener(this);
        btnNotNow.setOnClickListener(this);
        btnTurnOff.setOnClickListener(this);

        utilShareFrefence = UtilShareFrefence.getInstance(context);
        utilsContacts = UtilsContacts.getInstance(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // layout_pop_up has no case here, so a click on the card does nothing.
        switch (v.getId()) {
            case R.id.btn_not_now: {
                showLayoutArlert(false);
            }
            break;
            case R.id.layout_arlert: {
                UtilLog.log("layout_arlert clicked" + layoutArlert.getVisibility());
            }
            break;
            case R.id.btn_disable: {
                showLayoutArlert(true);
            }
            break;
            case R.id.btn_turn_off: {
                // Stored false makes every later showLayout return early until something else sets
                // the preference back to true.
                utilShareFrefence.putData("USE_POPUP_ENDCALL", false);
                hideLayout(true);
            }
            break;
            case R.id.btn_close: {
                hideLayout(true);
            }
            break;
            case R.id.btn_add_new:
                // num stays null until the first showLayout, so the button does nothing before
                // that.
                if (num != null) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setAction("ACTION_ADD_CONTACT");
                    intent.putExtra("NUMBER_NEW", num);
                    // NEW_TASK together with CLEAR_TASK clears any existing task for MainActivity
                    // before it starts, because the context here is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    hideLayout(true);
                }
                break;
            case R.id.btn_sms: {
                // the label may show the contact name, so use the stored number
                smsToNumber(num);
            }
            break;
        }
    }

    private String num;

    /**
     * Fades the alert panel over 300 ms. Fading in clears the listener, because the animator keeps
     * its listener between animate() calls; without that, the end of the fade-in would run the
     * hide callback and set the panel to GONE.
     */
    private void showLayoutArlert(boolean isShow) {
        if (isShow) {
            layoutArlert.setVisibility(View.VISIBLE);
            layoutArlert.animate().alpha(1.0f).setDuration(300).setListener(null).start();
        } else {
            layoutArlert.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layoutArlert.setVisibility(View.GONE);
                }
            });
        }
    }

    private void smsToNumber(String num) {
        Intent sendIntent =
                new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", num, null));
        // The popup's context is the service, so the activity needs a new task.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sendIntent);
    }

    /**
     * Entry point; an empty or null number, or the popup being switched off, leaves the screen
     * untouched.
     */
    public void showLayout(String num) {
        UtilLog.log("showLayout: POPUP: " + num);
        if (!utilShareFrefence.getBoolen("USE_POPUP_ENDCALL", true)) {
            return;
        }
        if (num == null || num.equals("")) {
            return;
        }
        // Removes the still-attached root at once, so addView below is never called while the view
        // is already in the window.
        hideLayout(false);
        this.num = num;
        loadView(num);
        try {
            // Any exception from addView or the UI flags is swallowed, so a failed show leaves no
            // overlay and no log.
            windowManager.addView(root, params);
            // These flags hide the status and navigation bars while the overlay is on screen.
            root.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
        }
    }

    private void loadView(final String num) {
        // Resets the alert panel and root alpha, since an earlier animated hide leaves root at
        // alpha 0.
        showLayoutArlert(false);
        root.setVisibility(View.VISIBLE);
        root.setAlpha(1f);

        // A known contact shows its name and hides the add button; an unknown number shows the raw
        // digits and offers to add them.
        Contact contact = utilsContacts.getContactWithNumberPhone(num);
        if (contact != null) {
            tvNumberPhone.setText(contact.getName());
            btnAddNew.setVisibility(View.GONE);
        } else {
            tvNumberPhone.setText(num);
            btnAddNew.setVisibility(View.VISIBLE);
        }
        AutofitHelper.create(tvNumberPhone);

        // Time of display formatted as HH:mm:ss, for example 14:05:09, taken when showLayout runs.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        tvTime.setText(timeFormat.format(date));

        // '#' is percent-encoded for the tel: URI, where it would otherwise start a fragment:
        // "*123#" becomes "*123%23". Uri.encode output contains no '#', so the loop ends after one
        // replace.
        String cvertNum = num;
        while (cvertNum.contains("#")) {
            cvertNum = cvertNum.replace("#", Uri.encode("#"));
        }

        final String finalConvertNumber = cvertNum;

        // With no ready SIM, button 1 places a plain ACTION_CALL; with one SIM it uses that SIM's
        // own index. With two or more, buttons 1 and 2 use slots 0 and 1 and are labelled from the
        // first two entries; further entries are not used.
        listSim = UtilCheckSim.getReadySim(context);
        if (listSim.size() == 0) {
            btnCallSim2.setVisibility(View.GONE);
            btnCallSim1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + finalConvertNumber));
                    context.startActivity(callIntent);
                    // The listener receives the unencoded number, not the tel: form.
                    showLayoutCallToNumber(num);
                }
            });
        } else {
            if (listSim.size() == 1) {
                btnCallSim2.setVisibility(View.GONE);
                btnCallSim1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callToNumberWithSim(finalConvertNumber,
                                listSim.get(0).getIndex());
                        showLayoutCallToNumber(num);
                    }
                });
            } else {
                tvSim1.setText(listSim.get(0).getContent());
                tvSim2.setText(listSim.get(1).getContent());
                btnCallSim2.setVisibility(View.VISIBLE);
                btnCallSim1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callToNumberWithSim(finalConvertNumber,
                                0);
                        showLayoutCallToNumber(num);
                    }
                });
                btnCallSim2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callToNumberWithSim(finalConvertNumber,
                                1);
                        showLayoutCallToNumber(num);
                    }
                });
            }
        }
    }

    /**
     * false removes the overlay at once; true fades it out over 300 ms and removes it when the
     * animation ends. The window-token check skips removeView when root is not attached, as
     * removing a view that was never added throws.
     */
    public void hideLayout(boolean isAnim) {
        if (!isAnim) {
            root.setVisibility(View.GONE);
            if (root != null && root.getWindowToken() != null) {
                windowManager.removeView(root);
            }
        } else {
            root.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    root.setVisibility(View.GONE);
                    if (root != null && root.getWindowToken() != null) {
                        windowManager.removeView(root);
                    }
                }
            });
        }
    }

    private void showDisable(boolean isShow) {
    }

    /**
     * Builds ACTION_CALL with the force-slot extras and every key in simSlotName set to simId; a
     * failing startActivity is logged and the overlay flow continues.
     */
    private void callToNumberWithSim(String num, int simId) {
        Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.setData(Uri.parse("tel:" + num));
        callIntent.putExtra("com.android.phone.force.slot", true);
        callIntent.putExtra("Cdma_Supp", true);

        UtilLog.log("com.android.phone.extra.slot: " + simId);
        for (String s : simSlotName)
            callIntent.putExtra(s, simId); //0 or 1 according to sim.......
        //  works only for API >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", " here You have to get phone account handle list by using telecom manger for both sims:- using this method getCallCapablePhoneAccounts()");
        }
        try {
            context.startActivity(callIntent);
        } catch (Exception e) {
            UtilLog.log("callToNumberWithSim: " + e.getMessage());
        }
    }

    /**
     * Removes the overlay without animation before the listener is notified.
     */
    private void showLayoutCallToNumber(String num) {
        hideLayout(false);
        // The length check keeps charAt from reading index -1; numbers such as "*123#" end here
        // without notifying the listener.
        if (num.length() >= 1) {
            String s = "" + num.charAt(num.length() - 1);
            if (s.equals("#")) {
                return;
            }
        }
        if (iPopUpEncall != null)
            iPopUpEncall.showLayoutCalling(num);
    }

    public void setiPopUpEncall(IPopUpEncall iPopUpEncall) {
        this.iPopUpEncall = iPopUpEncall;
    }

    /**
     * Implemented by the owner of the popup to react after a call-back is placed.
     */
    public interface IPopUpEncall {
        void showLayoutCalling(String num);
    }
}
