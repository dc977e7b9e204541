/*
 * Supplies a two-page pager: the theme chooser at position 0 and the calling flash colour page at
 * any other position, titled "Theme" and "Color calling". The adapter creates both fragments once
 * and the constructor gives both the same IControlMain. getItem then returns those same instances
 * on every call instead of creating new ones.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ChangeFlashColorFrament;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ChangeThemeFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;

public class ThemepagerAdapter extends FragmentPagerAdapter {

    private ChangeThemeFragment changeThemeFragment = new ChangeThemeFragment();
    private ChangeFlashColorFrament changeFlashColorFrament = new ChangeFlashColorFrament();

    public ThemepagerAdapter(FragmentManager fm, IControlMain iControlMain) {
        super(fm);
        changeThemeFragment.setiControlMain(iControlMain);
        changeFlashColorFrament.setiControlMain(iControlMain);
    }

    @Override
    public Fragment getItem(int position) {
        return position==0?changeThemeFragment:changeFlashColorFrament;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position==0?"Theme":"Color calling";
    }
}
