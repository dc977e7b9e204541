/*
 * Builds the main tabbed screen: a ViewPager of child fragments linked to one or two TabLayouts,
 * plus buttons whose clicks are forwarded to an IControlMain host. The root view is either parsed
 * from a theme XML file under the stored theme path or inflated from the bundled layout, and
 * initViews then wires it the same way in both cases. Tab icons come from theme image files
 * through Picasso when theming is on and the file exists, and from adapter resource ids otherwise.
 * Text typed in the optional search field goes to the adapter's contact search, and each page
 * change resets that search and collapses the field.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.MainPagerAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button it finds, so each one shares the single onClick
 * switch.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabLayout tabTextLayout;
    private MainPagerAdapter mainPagerAdapter;
    /**
     * This list is handed to MainPagerAdapter in initViews, so pages must be added before the view
     * is created.
     */
    private List<BaseFragment> baseFragments = new ArrayList<>();
    /**
     * May stay null; each use in onClick and showOption checks it first, so those clicks then do
     * nothing.
     */
    private IControlMain iControlMain;
    private View btnShowSearch;
    private View btnShowDial;
    private View btnOption;
    private UtilShareFrefence utilShareFrefence;
    /**
     * Set only when a themed view was built and its image source loaded; while null, the tab
     * indicator keeps its layout styling.
     */
    private CreatImage creatImage;
    private String TAG = MainFragment.class.getSimpleName();
    private EditText inputSearch;
    private View btnShowMenu;
    private View btnShowGroup;
    private View btnShowRecent;
    private View btnShowSetting;
    private View btnShowFavorites;

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    /**
     * Appends one page fragment to the list that initViews will hand to the adapter.
     */
    public void addBaseFragment(BaseFragment baseFragment) {
        baseFragments.add(baseFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        // Theming needs both the USE_THEME flag and a non-empty PATH_THEME; otherwise the bundled
        // layout is used.
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                // Reads the layout from the data folder of the theme, that is <theme
                // path>/data/main_fragment.xml.
                CreateView createView = new CreateView(getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "main_fragment.xml");
                view = createView.getView();
                // Caught on its own so a themed view that loaded still stays in use when its image
                // source fails.
                try {
                    creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any failure while building the themed view falls back to the bundled layout, so
                // the screen still appears.
                e.printStackTrace();
                view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
            }
        } else
            view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
        // Runs on whichever view was built, so a themed XML must use the same ids; the pager,
        // tab_layout, dial, search and option views are used without null checks, and the rest are
        // optional.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initViews(final View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabTextLayout = (TabLayout) view.findViewById(R.id.tab_text_layout);

        // Pages are managed by the child fragment manager, so they live inside this fragment
        // rather than the activity.
        mainPagerAdapter = new MainPagerAdapter(getChildFragmentManager(), getContext(), baseFragments);
        btnShowDial = view.findViewById(R.id.btn_show_dial);
        btnShowSearch = view.findViewById(R.id.btn_show_search);
        btnShowMenu = view.findViewById(R.id.btn_show_menu);
        if (btnShowMenu != null) btnShowMenu.setOnClickListener(this);
        btnShowSearch.setOnClickListener(this);
        btnShowDial.setOnClickListener(this);
        btnOption = view.findViewById(R.id.btn_option);
        btnOption.setOnClickListener(this);
        // The adapter must be set before setupWithViewPager so that the tabs are created from its
        // pages.
        viewPager.setAdapter(mainPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        if (tabTextLayout != null)
            tabTextLayout.setupWithViewPager(viewPager);
        btnShowGroup = view.findViewById(R.id.btn_show_group);
        btnShowRecent = view.findViewById(R.id.btn_show_recent);
        btnShowSetting = view.findViewById(R.id.btn_show_setting);
        btnShowFavorites = view.findViewById(R.id.btn_show_favorites);
        // The inline search field is optional and starts hidden until the search button opens it
        // on the contacts page.
        inputSearch = (EditText) view.findViewById(R.id.input_search);
        if (inputSearch != null) {
            inputSearch.setVisibility(View.GONE);
            inputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Every edit, including clearing the field in code, sends the current text to
                    // the adapter's contact search.
                    mainPagerAdapter.searchContact(charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        if (btnShowGroup != null) btnShowGroup.setOnClickListener(this);
        if (btnShowRecent != null) btnShowRecent.setOnClickListener(this);
        if (btnShowSetting != null) btnShowSetting.setOnClickListener(this);
        if (btnShowFavorites != null) btnShowFavorites.setOnClickListener(this);

        // Hides any soft keyboard left open when the screen is set up.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                UtilLog.log("onPageScrolled: " + positionOffset + ": " + position + ": " + mainPagerAdapter.getCurrentContact());
            }

            @Override
            public void onPageSelected(int position) {
                // A dialer page gets its visiable flag set directly; any other page makes the
                // adapter mark the dialer as not visible.
                if (mainPagerAdapter.getItem(position) instanceof DialerFragment) {
                    ((DialerFragment) mainPagerAdapter.getItem(position)).visiable = true;
                } else
                    mainPagerAdapter.setDialerVisiable(false);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Resets the adapter search first; clearing the text afterwards fires
                // onTextChanged, which calls searchContact with an empty string.
                mainPagerAdapter.resetSearchContact();
                if (inputSearch != null) {
                    UtilLog.log("inputSearch: " + inputSearch.getText().toString());
                    if (!inputSearch.getText().toString().equals(""))
                        inputSearch.setText("");
                    // Only when the field is open does it collapse and the search button return,
                    // so hidden views are not animated again.
                    if (inputSearch.getVisibility() == View.VISIBLE) {
                        showLayoutInput(false);
                        showBtnShowSearch(true);
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Swaps in custom tab views; this relies on setupWithViewPager having created one tab per
        // adapter page.
        for (int i = 0; i < mainPagerAdapter.getCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(mainPagerAdapter, tabLayout, i));
            if (tabTextLayout != null)
                tabTextLayout.getTabAt(i).setCustomView(getTabTextView(mainPagerAdapter, tabTextLayout, i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab shows its first icon variant and an unselected tab shows its
                // second one.
                ImageView icon = (ImageView) tabLayout.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.image_tab);
                if (utilShareFrefence.getBoolen("USE_THEME", false)) {
                    String path = mainPagerAdapter.getPathIcon1(tab.getPosition());
                    Log.d(TAG, "path icon: " + path);
                    File file = new File(path);
                    if (file.exists()) {
                        // The themed file is used only when it exists and the path is non-empty;
                        // otherwise the adapter's resource id is shown.
                        if (path != null && !path.equals("")) {
                            Picasso.with(getContext()).load(file).into(icon);
                        } else
                            icon.setImageResource(mainPagerAdapter.getIcon1(tab.getPosition()));
                    } else
                        icon.setImageResource(mainPagerAdapter.getIcon1(tab.getPosition()));
                } else icon.setImageResource(mainPagerAdapter.getIcon1(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView icon = (ImageView) tab.getCustomView().findViewById(R.id.image_tab);
                if (utilShareFrefence.getBoolen("USE_THEME", false)) {
                    String path = mainPagerAdapter.getPathIcon2(tab.getPosition());
                    File file = new File(path);
                    if (file.exists()) {
                        if (path != null && !path.equals("")) {
                            Picasso.with(getContext()).load(file).into(icon);
                        } else
                            icon.setImageResource(mainPagerAdapter.getIcon2(tab.getPosition()));
                    } else
                        icon.setImageResource(mainPagerAdapter.getIcon2(tab.getPosition()));
                } else icon.setImageResource(mainPagerAdapter.getIcon2(tab.getPosition()));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already showing lets the adapter run its own check for
                // that position.
                if (viewPager.getCurrentItem() == tab.getPosition()) {
                    mainPagerAdapter.checkCurentTabdialer(tab.getPosition());
                }

            }
        });
        // A non-zero index moves the pager, which fires onTabSelected and sets that icon; at index
        // 0 the tab was already selected before the listener was added, so its selected icon is
        // set here by hand.
        if (mainPagerAdapter.getCurrentContact() != 0) {
            viewPager.setCurrentItem(mainPagerAdapter.getCurrentContact());
        } else if (tabLayout != null && tabLayout.getTabCount() > 0) {
            ImageView icon = (ImageView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.image_tab);
            if (utilShareFrefence.getBoolen("USE_THEME", false)) {
                String path = mainPagerAdapter.getPathIcon1(0);
                File file = new File(path);
                if (file.exists()) {
                    if (path != null && !path.equals("")) {
                        Picasso.with(getContext()).load(file).into(icon);
                    } else
                        icon.setImageResource(mainPagerAdapter.getIcon1(0));
                } else
                    icon.setImageResource(mainPagerAdapter.getIcon1(0));
            } else icon.setImageResource(mainPagerAdapter.getIcon1(0));
        }
        if (creatImage != null) {
            try {
                // The theme gives a colour string and a height in dp; any parse failure is
                // ignored, leaving the default indicator.
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(creatImage.getNameIcon("color_tab_select")));
                tabLayout.setSelectedTabIndicatorHeight(dpToPx(getContext(), Integer.parseInt(creatImage.getNameIcon("height_tab_select"))));
            } catch (Exception e) {
            }
        }

    }


    /**
     * Scales by the screen's horizontal dpi over 160, for example 3 dp at an xdpi of 320 gives 3 ×
     * 2 = 6 px, rounded.
     */
    public int dpToPx(Context context, int dp) {
        return Math.round(dp
                * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Builds a text-only tab view showing the adapter's page title for position i.
     */
    private View getTabTextView(MainPagerAdapter mainPagerAdapter, TabLayout tabTextLayout, int i) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_text, tabLayout, false);
        String name = mainPagerAdapter.getPageTitle(i).toString();
        TextView tvName = (TextView) view.findViewById(R.id.tab_name);
        tvName.setText(name);
        return view;
    }

    /**
     * Animates the search button's scale and alpha for 200 ms around its centre; the visibility
     * guards stop a repeated call from restarting the animation.
     */
    private void showBtnShowSearch(boolean b) {
        if (b) {
            if (btnShowSearch.getVisibility() != View.VISIBLE) {
                btnShowSearch.setVisibility(View.VISIBLE);
                btnShowSearch.setPivotX(btnShowSearch.getWidth() / 2);
                btnShowSearch.setPivotY(btnShowSearch.getHeight() / 2);
                // setListener(null) clears the listener a hide animation left on the animator, so
                // the end of this show cannot set the button GONE.
                btnShowSearch.animate()
                        .setDuration(200)
                        .scaleX(1)
                        .scaleY(1)
                        .alpha(1)
                        .setListener(null)
                        .start();
            }
        } else {
            if (btnShowSearch.getVisibility() != View.GONE) {
                btnShowSearch.setPivotX(btnShowSearch.getWidth() / 2);
                btnShowSearch.setPivotY(btnShowSearch.getHeight() / 2);
                // Shrinks the button first and sets it GONE only when the animation ends, so the
                // fade-out stays visible.
                btnShowSearch.animate()
                        .setDuration(200)
                        .scaleX(0)
                        .scaleY(0)
                        .alpha(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                btnShowSearch.setVisibility(View.GONE);
                            }
                        });
            }
        }
    }

    /**
     * Opens or collapses the inline search field with the same 200 ms scale and fade as the search
     * button; it does nothing when the layout has no field.
     */
    private void showLayoutInput(boolean b) {
        if (inputSearch != null) {
            if (b) {
                if (inputSearch.getVisibility() != View.VISIBLE) {
                    inputSearch.setVisibility(View.VISIBLE);
                    // The pivot sits half a button width in from the field's right edge, for
                    // example 600 − 96 / 2 = 552 px, so the field grows from and shrinks toward
                    // that point.
                    inputSearch.setPivotX(inputSearch.getWidth() - btnShowSearch.getWidth() / 2);
                    inputSearch.setPivotY(inputSearch.getHeight() / 2);
                    inputSearch.animate()
                            .setDuration(200)
                            .scaleX(1)
                            .scaleY(1)
                            .alpha(1)
                            .setListener(null)
                            .start();
                }
            } else {
                if (inputSearch.getVisibility() != View.GONE) {
                    inputSearch.setPivotX(inputSearch.getWidth() - btnShowSearch.getWidth() / 2);
                    inputSearch.setPivotY(inputSearch.getHeight() / 2);
                    inputSearch.animate()
                            .setDuration(200)
                            .scaleX(0)
                            .scaleY(0)
                            .alpha(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    inputSearch.setVisibility(View.GONE);
                                }
                            });
                }
            }
        }
    }

    /**
     * Builds the icon tab view in its unselected state, using the second icon variant or its
     * themed image file.
     */
    public View getTabView(MainPagerAdapter mainPagerAdapter, TabLayout tabLayout, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, tabLayout, false);
        ImageView icon = (ImageView) view.findViewById(R.id.image_tab);
        ViewGroup layoutTab = (ViewGroup) view.findViewById(R.id.layout_tab);
        if (utilShareFrefence.getBoolen("USE_THEME", false)) {
            String path = mainPagerAdapter.getPathIcon2(position);
            File file = new File(path);
            if (file.exists()) {
                if (path != null && !path.equals("")) {
                    Picasso.with(getContext()).load(file).into(icon);
                } else
                    icon.setImageResource(mainPagerAdapter.getIcon1(position));
            } else
                icon.setImageResource(mainPagerAdapter.getIcon2(position));
        } else icon.setImageResource(mainPagerAdapter.getIcon2(position));


        return view;
    }

    @Override
    public int getLayout() {
        // This is the bundled layout, used when no theme is set or the themed view fails to build.
        return R.layout.fragment_main;
    }

    /**
     * As the host screen rather than a page, it supplies no icon or title of its own, so these
     * return 0 or null.
     */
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

    public void creatMainFragment(String path) {

    }

    /**
     * Replaces the list reference instead of appending, dropping any fragments added one at a time
     * before.
     */
    public void addBaseFragments(List<BaseFragment> baseFragments) {
        this.baseFragments = baseFragments;

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_show_search:
                // On the contacts page the search button opens the inline field; on any other page
                // it asks the host to show the dialer with true.
                if (mainPagerAdapter.getCurrentContact() == viewPager.getCurrentItem()) {
                    showLayoutInput(true);
                    showBtnShowSearch(false);
                } else {
                    if (iControlMain != null)
                        iControlMain.showDialerFragment(true);
                }
                break;
            case R.id.btn_show_dial:
                // The dial button asks the host for the dialer with false, unlike the search
                // button's true.
                if (iControlMain != null)
                    iControlMain.showDialerFragment(false);
                break;
            case R.id.btn_option:
                showOption();
                break;
            case R.id.btn_show_menu:
                if (iControlMain != null)
                    iControlMain.showMenuDrawer();
                break;
            case R.id.btn_show_group:
                if (iControlMain != null)
                    iControlMain.showGroupFragment();
                break;
            case R.id.btn_show_recent:
                if (iControlMain != null)
                    iControlMain.showRecentFragment();
                break;
            case R.id.btn_show_setting:
                if (iControlMain != null)
                    iControlMain.showSettingFragment();
                break;
            case R.id.btn_show_favorites:
                if (iControlMain != null)
                    iControlMain.showFavoritesFragment();
                break;
        }
    }

    /**
     * Shows a popup anchored to the option button; only the settings item is acted on.
     */
    private void showOption() {
        PopupMenu popup = new PopupMenu(getContext(), btnOption);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_option_search, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_setting:
                        if (iControlMain != null)
                            iControlMain.showSettingFragment();
                        break;
                }

                // Returns true for every item, so each click counts as handled, even for items
                // with no case.
                return true;

            }
        });

        popup.show();
    }
}
