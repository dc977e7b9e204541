/*
 * Shows a tabbed pager of theme pages with a back button, passing iControlMain into the adapter.
 * initViews gives each tab a header inflated from item_tab_theme, and the selected tab is marked
 * with bold text and a visible underline; a tab listener moves that mark as the selection changes.
 * The icon and title getters return 0 or null.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.ThemepagerAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;

public class SettingThemeFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private ThemepagerAdapter themepagerAdapter;
    private TabLayout tabLayout;
    private ImageView btnBack;
    /**
     * Read when initViews builds the adapter, so it should be set before that; a later call does
     * not reach the adapter.
     */
    private IControlMain iControlMain;

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    @Override
    protected void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        themepagerAdapter = new ThemepagerAdapter(getChildFragmentManager(), iControlMain);
        viewPager.setAdapter(themepagerAdapter);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        btnBack = (ImageView) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        // Runs after setupWithViewPager, which creates the tabs from the adapter's pages;
        // getTabAt(i) relies on one tab per page.
        for (int i = 0; i < themepagerAdapter.getCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(themepagerAdapter, tabLayout, i));
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Added after the headers are built, so the first tab's bold state comes from getTabView,
        // not from a selection callback.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_theme_title)).setTypeface(null, Typeface.BOLD);
                tab.getCustomView().findViewById(R.id.line_text).setVisibility(View.VISIBLE);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_theme_title)).setTypeface(null, Typeface.NORMAL);
                tab.getCustomView().findViewById(R.id.line_text).setVisibility(View.GONE);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_setting_theme;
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (iControlMain != null) {
                    iControlMain.onBackPress();
                }
                break;
        }
    }

    /**
     * Position 0 starts bold with its underline shown and every other tab starts plain; the label
     * comes from the adapter's getPageTitle.
     */
    public View getTabView(final FragmentPagerAdapter pagerAdapter, TabLayout tabLayout, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_theme, tabLayout, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_theme_title);
        View viewLine = view.findViewById(R.id.line_text);
        textView.setText(pagerAdapter.getPageTitle(position));
        if (position == 0) {
            textView.setTypeface(null, Typeface.BOLD);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
            viewLine.setVisibility(View.GONE);

        }
        return view;
    }
}
