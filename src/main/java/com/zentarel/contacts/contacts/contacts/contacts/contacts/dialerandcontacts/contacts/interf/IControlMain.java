package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactGroup;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactPhone;

/**
 * Interface controll MainActivity
 */
public interface IControlMain {
    /*------------------------- MainActivity -------------------------- */

    /**
     * Hiển thị menu đổi theme
     */
    void showOptionThemeFragment();

    /**
     * Hiển thị menu grial
     */
    void showMenuDrawer();

    /**
     * Sự kiện khi nhấn vào Back
     */
    void onBackPress();

    /*------------------------- DialerFragment -------------------------- */
    /**
     * hiển thị lịch sử cuộc gọi và hiển thị bàn phím
     *
     * @param isSearch
     */
    void showDialerFragment(boolean isSearch);

    /**
     * Hiển thị bàn phím số
     */
    void showDialerNumberFragment();

    /**
     * The number is passed as a plain string and is not checked by this interface.
     */
    void showLayoutCall(String number);

    /**
     * hiển thị cac cuoc goi
     */
    void showRecentFragment();

    void creatContact();

    /**
     * Takes a single phone entry rather than a whole contact, so the history covers one number.
     */
    void showHistoryFor(ContactPhone contactPhone);

    /**
     * Uses the same raw number string as showLayoutCall.
     */
    void sentSms(String number);

    /**
     * Details are keyed by number, not by contact, so numbers not in the contacts can be shown
     * too.
     */
    void showCalldetailInfor(String number);

    /*------------------------- ContactFragment -------------------------- */
    /**
     * Hiển thị list danh bạ
     */
    void showGroupFragment();

    /**
     * Hiển thị danh sách danh bạ theo nhóm
     * @param contactGroup
     */
    void showListGroup(ContactGroup contactGroup);

    /**
     * Hiển thị danh bạ người dùng
     * @param contact
     */
    void showInforContact(Contact contact);

    /**
     * Creating from a number; creatContact takes nothing, so it must start without a prefilled
     * number.
     */
    void showCreatContact(String number);

    /**
     * Receives the contact object itself; edits may reach the caller's instance.
     */
    void showEditContact(Contact contact);
    void showEditFavorites();

    /*------------------------- FavoritesFragment -------------------------- */
    /**
     * Hiển thị list danh bạ Favorite
     */
    void showFavoritesFragment();

    /**
     * Picker for favorites; showSelectContackFragment is the variant tied to one group.
     */
    void showSelectContackFavorites();

    /*------------------------- SettingFragment -------------------------- */
    /**
     * Hiển thị cài đặt
     */
    void showSettingFragment();

    /*------------------------- MainActivity -------------------------- */
    /**
     * Hiển thị cài đặt flash
     */
    void showChangeFlashFragment();

    /**
     * Hiển thị cài đặt theme
     */
    void showChangeThemeFragment();

    /**
     * The picker is scoped to the given group.
     */
    void showSelectContackFragment(ContactGroup group);
}
