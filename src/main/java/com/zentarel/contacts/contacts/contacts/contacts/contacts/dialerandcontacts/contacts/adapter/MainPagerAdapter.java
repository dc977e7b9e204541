/*
 * Backs the main tab pager with a fixed list of BaseFragment pages and answers per-tab queries for
 * titles, icon resources and icon file paths. When theming is on, a CreatImage is loaded once from
 * the theme path and supplies themed icon paths by fragment type; without it, path lookups return
 * empty text. Search text and search resets go to the first AllContactFragment page. Dialer
 * visibility and tab-selection events go to DialerFragment pages.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.AllContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.BaseFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.CallHistoryFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.DialerFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.FavoritesFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.GroupFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.OptionFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SettingFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> baseFragments;
    private UtilShareFrefence utilShareFrefence;
    /**
     * Null when theming is off or when loading the theme images threw; the path getters treat null
     * as no themed icons.
     */
    private CreatImage creatImage;

    public MainPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> baseFragments) {
        super(fm);
        this.baseFragments = baseFragments;
        utilShareFrefence = UtilShareFrefence.getInstance(context);
        if (utilShareFrefence.getBoolen("USE_THEME", false)) {
            try {
                creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for each page by index; the same fragment instance from the
        // list is returned every time.
        return baseFragments.get(position);
    }

    @Override
    public int getCount() {
        return baseFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position at or past the end gives an empty title rather than an exception.
        if (position >= baseFragments.size())
            return "";
        return baseFragments.get(position).getTitle();
    }

    /**
     * Sets the flag on every DialerFragment in the list, not only the page being shown.
     */
    public void setDialerVisiable(boolean visiable) {
        for (BaseFragment baseFragment : baseFragments) {
            if (baseFragment instanceof DialerFragment) {
                ((DialerFragment) baseFragment).visiable = visiable;
            }
        }

    }

    public int getIcon1(int position) {
        // -1 marks a position past the end instead of a resource id.
        if (position >= baseFragments.size())
            return -1;
        return baseFragments.get(position).getIcon1();
    }

    public int getIcon2(int position) {
        if (position >= baseFragments.size())
            return -1;
        return baseFragments.get(position).getIcon2();
    }

    /**
     * Returns the index of the first AllContactFragment page, or 0 when there is none; e.g. pages
     * Dialer, AllContact, Group give 1.
     */
    public int getCurrentContact() {
        for (int i = 0; i < baseFragments.size(); i++) {
            if (baseFragments.get(i) instanceof AllContactFragment)
                return i;
        }
        return 0;
    }

    /**
     * Returns "" when the position is past the end or no theme images are loaded. Otherwise the
     * first matching type check picks a themed icon name, such as icon_fragment_contact1 for the
     * contacts page. Only a page of none of these types falls back to its own path.
     */
    public String getPathIcon1(int position) {
        if (position >= baseFragments.size())
            return "";

        if (creatImage == null) return "";
        BaseFragment baseFragment = baseFragments.get(position);
        if (baseFragment instanceof AllContactFragment)
            return creatImage.getIcon("icon_fragment_contact1");
        if (baseFragment instanceof CallHistoryFragment)
            return creatImage.getIcon("icon_fragment_history1");
        if (baseFragment instanceof FavoritesFragment) {
            Log.d("MainFragment", "path icon: " + creatImage.getIcon("icon_fragment_favorites1"));
            return creatImage.getIcon("icon_fragment_favorites1");
        }
        if (baseFragment instanceof DialerFragment)
            return creatImage.getIcon("icon_fragment_dial1");
        if (baseFragment instanceof SettingFragment)
            return creatImage.getIcon("icon_fragment_setting1");
        if (baseFragment instanceof GroupFragment)
            return creatImage.getIcon("icon_fragment_group1");
        if (baseFragment instanceof OptionFragment)
            return creatImage.getIcon("icon_fragment_option1");

        return baseFragments.get(position).getPathIcon1();
    }

    /**
     * Works like getPathIcon1 but uses the second icon set, whose names end in 2.
     */
    public String getPathIcon2(int position) {
        if (position >= baseFragments.size())
            return "";

        if (creatImage == null) return "";
        BaseFragment baseFragment = baseFragments.get(position);
        if (baseFragment instanceof AllContactFragment)
            return creatImage.getIcon("icon_fragment_contact2");
        if (baseFragment instanceof CallHistoryFragment)
            return creatImage.getIcon("icon_fragment_history2");
        if (baseFragment instanceof FavoritesFragment)
            return creatImage.getIcon("icon_fragment_favorites2");
        if (baseFragment instanceof DialerFragment)
            return creatImage.getIcon("icon_fragment_dial2");

        if (baseFragment instanceof SettingFragment)
            return creatImage.getIcon("icon_fragment_setting2");
        if (baseFragment instanceof GroupFragment)
            return creatImage.getIcon("icon_fragment_group2");
        if (baseFragment instanceof OptionFragment)
            return creatImage.getIcon("icon_fragment_option2");

        return baseFragments.get(position).getPathIcon2();
    }

    public void checkCurentTabdialer(int position) {
        if (position >= baseFragments.size())
            return;

        // Only a dialer page reacts to being selected; other pages are left alone, and positions
        // past the end return early.
        if (baseFragments.get(position) instanceof DialerFragment) {
            ((DialerFragment) baseFragments.get(position)).showLayoutDialer();
        }
    }

    public void searchContact(CharSequence charSequence) {
        // The search text is turned into a String and handed to the contacts page found by
        // getCurrentContact, whichever tab is showing.
        UtilLog.log("onQueryTextChange: MainpagerAdapter");
        ((AllContactFragment) baseFragments.get(getCurrentContact())).onQueryTextChange(charSequence.toString());
    }

    /**
     * Clears the search on that same contacts page.
     */
    public void resetSearchContact() {
        ((AllContactFragment) baseFragments.get(getCurrentContact())).resetSearchContact();
    }

}
