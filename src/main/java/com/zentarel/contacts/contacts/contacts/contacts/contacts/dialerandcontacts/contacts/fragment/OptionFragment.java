/*
 * Shows the app's options screen and routes its buttons to navigation or to store and share
 * intents. onCreateView builds the view from the theme's data/fragment_option.xml through
 * CreateView when a theme is enabled, and falls back to the bundled layout otherwise or on error.
 * initViews then attaches this fragment as click listener to whichever buttons the view contains.
 * onClick sends setting, theme and fast dialer taps to IControlMain, and opens the store page or a
 * share chooser for the others.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import java.io.File;

public class OptionFragment extends BaseFragment implements View.OnClickListener {

    private IControlMain iControlMain;
    private View btnRateApp;
    private View btnShareApp;
    private View btnShowSetting;
    private View btnShowTheme;
    private View btnShowFastDialer;
    private UtilShareFrefence utilShareFrefence;
    /**
     * Theme image source, set only when the themed view was built and CreatImage loaded; loadImage
     * does nothing while it is null.
     */
    private CreatImage creatImage;

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        View view;
        // A theme is used only when USE_THEME is on and PATH_THEME is non-empty.
        if (utilShareFrefence.getBoolen("USE_THEME", false)
                && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {

                CreateView createView = new CreateView(getContext(),
                        utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "fragment_option.xml");
                view = createView.getView();
                // Loaded in its own try so that a CreatImage failure still keeps the themed view
                // already built.
                try {
                    creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any error while building the themed view falls back to the bundled layout, so
                // the screen always gets a view.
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
        btnRateApp = view.findViewById(R.id.btn_rate_app);
        btnShareApp = view.findViewById(R.id.btn_share_app);
        btnShowSetting = view.findViewById(R.id.btn_show_setting);
        btnShowTheme = view.findViewById(R.id.btn_show_theme);
        btnShowFastDialer = view.findViewById(R.id.btn_show_fast_dialer);
        // Each button is checked for null because a themed layout may omit an id, in which case
        // findViewById returns null and that option has no handler.
        if (btnRateApp != null) {
            btnRateApp.setOnClickListener(this);
        }
        if (btnShareApp != null) {
            btnShareApp.setOnClickListener(this);
        }
        if (btnShowSetting != null) {
            btnShowSetting.setOnClickListener(this);
        }
        if (btnShowTheme != null) {
            btnShowTheme.setOnClickListener(this);
        }
        if (btnShowFastDialer != null){
            btnShowFastDialer.setOnClickListener(this);
        }
    }

    public void loadImage(ImageView image, String name) {
        if (creatImage != null) {
            Glide.with(getContext()).load(creatImage.getIcon(name)).into(image);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_option;
    }

    @Override
    public int getIcon1() {
        return 0;
    }

    @Override
    public int getIcon2() {
        return 0;
    }

    @Override
    public String getPathIcon1() {
        return null;
    }

    @Override
    public String getPathIcon2() {
        return null;
    }

    @Override
    public String getTitle() {
        // Gives no icons, zero and null for the icon hooks, and the fixed title Option.
        return "Option";
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_rate_app:
                rateApp();
                break;
            case R.id.btn_share_app:
                shareApp();
                break;
            case R.id.btn_show_setting:
                showSetting();
                break;
            case R.id.btn_show_theme:
                showTheme();
                break;
            case R.id.btn_show_fast_dialer:
                showFastDialer();
                break;
        }
    }

    /**
     * Navigation actions are skipped when no controller has been set.
     */
    private void showFastDialer() {
        if (iControlMain != null){
            iControlMain.showDialerNumberFragment();
        }
    }

    private void showTheme() {
        if (iControlMain != null) {
            iControlMain.showOptionThemeFragment();
        }
    }

    private void showSetting() {
        if (iControlMain != null){
            iControlMain.showSettingFragment();
        }
    }

    /**
     * Opens the store page for this package through the market scheme. The flags keep the store
     * activity out of this app's history and open it as a separate document task.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException evt) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
        }
    }

    /**
     * Shares plain text made of the app name, a newline and the store web address with this
     * package name appended, under a fixed subject line, through a chooser titled by the
     * share_using string.
     */
    private void shareApp() {
        String shareBody = getString(R.string.app_name) + "\n"
                + "http://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "This is useful application. Please download and use");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
    }
}
