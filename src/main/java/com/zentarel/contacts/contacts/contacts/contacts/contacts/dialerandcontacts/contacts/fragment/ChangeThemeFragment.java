/*
 * Theme picker that shows the current theme, a three-column grid of available themes and a banner.
 * The grid's adapter wraps the list held by the ThemeContactUtils singleton, and
 * loadDataFromserver reports the index of each theme added so the adapter can insert it. Choosing
 * a theme writes IMAGE_THEME, USE_THEME and PATH_THEME and relaunches the app, and
 * CallHistoryFragment reads these same keys to pick its layout. Themes that are not installed open
 * their store page.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.theme.ThemeAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.theme.ThemeApp;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.theme.ThemeContactUtils;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ChangeThemeFragment  extends BaseFragment implements View.OnClickListener{
    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;
    private View btnBack;
    private IControlMain iControlMain;
    private ImageView imgThemeSelected;
    private View layoutBanner;
    private UtilShareFrefence utilShareFrefence;

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }


    @Override
    protected void initViews(View view) {
        // The preferences must be loaded before setImageThemeUsed, which reads them.
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        recyclerView = view.findViewById(R.id.recycle_view);
        imgThemeSelected = view.findViewById(R.id.imgThemeSelected);
        setImageThemeUsed();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // notifyItemInserted(i) below is correct only while the adapter holds the same list that
        // the loader fills, so the singleton's list must not be copied or replaced here.
        themeAdapter = new ThemeAdapter(ThemeContactUtils.getInstance().getThemeAppList());
        ThemeContactUtils.getInstance().loadDataFromserver(new ThemeContactUtils.IThemeContactUtils() {
            @Override
            public void addNewData(int i) {
                themeAdapter.notifyItemInserted(i);
            }
        });
        themeAdapter.setiThemeAdapter(new ThemeAdapter.IThemeAdapter() {
            @Override
            public void useTheme(ThemeApp themeApp) {
                // IMAGE_THEME is always saved. A theme whose package is this app's own resets to
                // the default (USE_THEME false, PATH_THEME empty); any other sets PATH_THEME to
                // package, separator and name, for example "pkg" and "Blue" give "pkg/Blue".
                utilShareFrefence.putString("IMAGE_THEME", themeApp.getPathImage());
                if(themeApp.getPackageName().equals(getContext().getPackageName())){
                    utilShareFrefence.putBoolean("USE_THEME", false);
                    utilShareFrefence.putString("PATH_THEME", "");
                }else{
                    utilShareFrefence.putBoolean("USE_THEME", true);
                    utilShareFrefence.putString("PATH_THEME", themeApp.getPackageName() + File.separator + themeApp.getName());
                }
                // Relaunch the app so the new theme is applied
                Intent i = getContext().getPackageManager().getLaunchIntentForPackage( getContext().getPackageName() );
                // The launch intent for this app's package, with FLAG_ACTIVITY_CLEAR_TOP, restarts
                // the app's main screen so the new preferences take effect.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(i);
            }

            @Override
            public void openMaket(ThemeApp themeApp) {
                // Tries the market: scheme first; if no app handles it, ActivityNotFoundException
                // falls back to the web store page for the same package id.
                Uri uri = Uri.parse("market://details?id=" + themeApp.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The store page opens as a separate document task that is not kept in history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + themeApp.getPackageName())));
                }
            }

            @Override
            public int getWithScreen() {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                return displayMetrics.widthPixels;
            }
        });
        recyclerView.setAdapter(themeAdapter);
        btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        layoutBanner = view.findViewById(R.id.layout_banner);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // The banner height is one sixth of the screen width with integer division, for example
        // 1080 px gives 180 px.
        layoutBanner.getLayoutParams().height = width/6;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

    }

    /**
     * With USE_THEME off, the default image is shown. Otherwise a PATH_THEME that contains one of
     * the two package names shown selects its bundled preview, and any other theme loads the
     * IMAGE_THEME file, with the default image if loading fails.
     */
    private void setImageThemeUsed() {
        if(!utilShareFrefence.getBoolen("USE_THEME", false))
            imgThemeSelected.setImageResource(R.drawable.theme_default);
        else {
            if(utilShareFrefence.getString("PATH_THEME", "").contains("com.zentarel.contacts.contacts.contacts.contacts.contacts.contacts.contacts.iosthemeforcontact"))
                imgThemeSelected.setImageResource(R.drawable.theme_ios);
            else if(utilShareFrefence.getString("PATH_THEME", "").contains("com.zentarel.contacts.contacts.contacts.contacts.contacts.contacts.contacts.ssthemeforcontact"))
                imgThemeSelected.setImageResource(R.drawable.theme_ss);
            else{
                Picasso.with(getContext()).load(new File(utilShareFrefence.getString("IMAGE_THEME", "")))
                        .error(R.drawable.theme_default)
                        .into(imgThemeSelected);
            }
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_change_theme;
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
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click goes back through the host.
        if(iControlMain != null) iControlMain.onBackPress();
    }
}
