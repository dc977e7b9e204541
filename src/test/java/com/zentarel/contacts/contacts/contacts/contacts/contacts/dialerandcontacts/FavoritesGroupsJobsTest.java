/*
 * Robolectric tests that seed the contacts provider through `resolver`, start `MainActivity`, then
 * click through the favorites tab, the contact picker, the groups screen and a group's member
 * list. Each test checks both what the screen lists and the provider rows the clicks wrote. Data
 * is always inserted before `startMain`, and screens are opened by clicking through the UI. Lists
 * are polled with `waitUntil` until they show a change, while one-off clicks are followed by
 * `idle()`. The private helpers build on one another: `starred` reads through `column`, and
 * `openFavoritesPicker` goes through `favoritesList`.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.AllContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.FavoritesFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.GroupFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.MainFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.SelectContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ShowListGroupFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.ContactsJobsTest.clearStarted;
import static com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.ContactsJobsTest.find;
import static com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.ContactsJobsTest.fragment;
import static com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.ContactsJobsTest.names;
import static com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.ContactsJobsTest.row;
import static com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.ContactsJobsTest.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13 to J16: the favorites tab, the favorites picker, the groups screen and a group's members.
 */
public class FavoritesGroupsJobsTest extends AppTestBase {

    // J13
    @Test
    public void favoritesTabListsStarredAndPopupRemovesOne() {
        // `star` returns the id it was given, so Anna's id can be checked after the popup; Carl is
        // never starred and must not appear in the list.
        String anna = star(addContact("Anna", "0901"));
        star(addContact("Bob", "0902"));
        addContact("Carl", "0903");
        MainActivity main = startMain();
        RecyclerView list = favoritesList(main);
        waitUntil(() -> names(list).equals(asList("Anna", "Bob")));
        // The Remove item only clears the star: the contact row stays, and `STARRED` reads back as
        // the string "0" because `column` returns every value as text.
        popup(list, "Anna", R.id.action_remove);
        assertEquals(asList("0"), column(Contacts.CONTENT_URI, Contacts.STARRED, "_id=?", anna));
        waitUntil(() -> names(list).equals(asList("Bob")));
    }

    /**
     * Each popup item is checked by its effect: Call and SMS start intents carrying the contact's
     * number, Edit starts an activity for a result, and Delete removes the contact row.
     */
    @Test
    public void favoritePopupCallsTextsEditsAndDeletes() {
        star(addContact("Bob", "0902"));
        String dan = star(addContact("Dan", "0904"));
        MainActivity main = startMain();
        RecyclerView list = favoritesList(main);
        waitUntil(() -> names(list).size() == 2);
        // Cleared before the popup actions so each `getNextStartedActivity` call below reads the
        // intent started by that action.
        clearStarted(main);
        popup(list, "Bob", R.id.action_call);
        assertEquals("tel:0902", shadowOf(main).getNextStartedActivity().getDataString());
        popup(list, "Bob", R.id.action_sms);
        assertEquals("sms:0902", shadowOf(main).getNextStartedActivity().getDataString());
        popup(list, "Bob", R.id.action_edit);
        // Edit is read from the for-result queue, so it must be started with
        // `startActivityForResult`, not `startActivity`.
        assertEquals(Intent.ACTION_EDIT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        popup(list, "Dan", R.id.action_delete);
        // Unlike Remove, Delete leaves no contact row at all, so the query returns an empty list.
        assertEquals(0, column(Contacts.CONTENT_URI, Contacts._ID, "_id=?", dan).size());
        waitUntil(() -> names(list).equals(asList("Bob")));
    }

    /**
     * After the edit button is toggled, each row gets its own remove button. Removing the only
     * favorite leaves the list empty and shows the empty-state text.
     */
    @Test
    public void editModeRemovesFavoritesAndNoFavoritesListsNothing() {
        String anna = star(addContact("Anna", "0901"));
        MainActivity main = startMain();
        RecyclerView list = favoritesList(main);
        waitUntil(() -> names(list).equals(asList("Anna")));
        TextView edit = fragment(main, FavoritesFragment.class).getView().findViewById(R.id.btn_edit);
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        // Lets the rows rebind after the mode switch so `btn_remove` exists and can be clicked.
        idle();
        row(list, "Anna").findViewById(R.id.btn_remove).performClick();
        assertEquals(asList("0"), column(Contacts.CONTENT_URI, Contacts.STARRED, "_id=?", anna));
        waitUntil(() -> names(list).isEmpty());
        TextView empty = fragment(main, FavoritesFragment.class).getView().findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No favorites", empty.getText().toString());
    }

    // J14
    @Test
    public void pickerStarsExactlyTheChosenContacts() {
        // Anna starts starred, so the picker must open with her preselected; Bob and Carl start
        // unstarred.
        String anna = star(addContact("Anna", "0901"));
        String bob = addContact("Bob", "0902");
        String carl = addContact("Carl", "0903");
        MainActivity main = startMain();
        View picker = openFavoritesPicker(main);
        RecyclerView rows = picker.findViewById(R.id.recycle_view);
        // `checkIcon` compares drawable resource ids, so `checked` marks a selected row and
        // `check` an unselected one.
        assertEquals(R.drawable.checked, checkIcon(rows, "Anna"));
        assertEquals(R.drawable.check, checkIcon(rows, "Bob"));
        row(rows, "Bob").findViewById(R.id.btn_selected).performClick();
        idle();
        assertEquals(R.drawable.checked, checkIcon(rows, "Bob"));
        picker.findViewById(R.id.btn_done).performClick();
        // The picker fragment is tagged with its class name; a null lookup means Done has closed
        // it.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(SelectContactFragment.class.getName()) == null);
        // Done writes the whole selection: Anna stays 1, Bob becomes 1 and Carl stays 0.
        assertEquals(asList("1", "1", "0"), starred(anna, bob, carl));
        waitUntil(() -> names(favoritesList(main)).equals(asList("Anna", "Bob")));
    }

    @Test
    public void pickerSelectAllStarsAllAndNoneThenCancelKeepsFavorites() {
        String anna = star(addContact("Anna", "0901"));
        String bob = addContact("Bob", "0902");
        MainActivity main = startMain();
        View picker = openFavoritesPicker(main);
        View selectAll = picker.findViewById(R.id.btn_select_all);
        selectAll.performClick();
        selectAll.performClick();
        // Done is enabled only while at least one row is selected; selecting Bob and then clearing
        // him again shows this both ways.
        assertFalse(picker.findViewById(R.id.btn_done).isEnabled());
        RecyclerView rows = picker.findViewById(R.id.recycle_view);
        row(rows, "Bob").findViewById(R.id.btn_selected).performClick();
        assertTrue(picker.findViewById(R.id.btn_done).isEnabled());
        row(rows, "Bob").findViewById(R.id.btn_selected).performClick();
        assertFalse(picker.findViewById(R.id.btn_done).isEnabled());
        picker.findViewById(R.id.btn_canel).performClick();
        idle();
        // Cancel wrote nothing, so Anna keeps her star and Bob still has none.
        assertEquals(asList("1", "0"), starred(anna, bob));

        // A reopened picker starts over; one select-all then selects both contacts, and Done stars
        // them both.
        picker = openFavoritesPicker(main);
        picker.findViewById(R.id.btn_select_all).performClick();
        picker.findViewById(R.id.btn_done).performClick();
        waitUntil(() -> starred(anna, bob).equals(asList("1", "1")));
    }

    // J15
    @Test
    public void groupsListedByAccountAndCreatedWithChosenAccountAndTitle() {
        // Two accounts are registered so that adding a group has to offer an account choice.
        addAccount("me@gmail", "com.google");
        addAccount("phone", "local");
        addGroup("me@gmail", "com.google", "Family");
        MainActivity main = startMain();
        RecyclerView groups = openGroups(main);
        assertEquals(asList("Family"), texts(groups, R.id.name_group));
        // The new group has no members, so its count label reads zero.
        assertEquals(asList("Contacts: 0"), texts(groups, R.id.size_list));
        // Groups are sectioned by a sticky header decoration, and the first header shows the
        // account type.
        StickyRecyclerHeadersDecoration headers = (StickyRecyclerHeadersDecoration) groups.getItemDecorationAt(0);
        assertEquals("com.google", ((TextView) headers.getHeaderView(groups, 0).findViewById(R.id.tv_header)).getText().toString());

        fragment(main, GroupFragment.class).getView().findViewById(R.id.btn_add).performClick();
        // Index 1 in the account chooser is the local account, which the `ACCOUNT_TYPE=local`
        // query below confirms by finding the new title there.
        chooseInDialog(1);
        typeInDialog("Work");
        assertEquals(asList("Work"), column(Groups.CONTENT_URI, Groups.TITLE, Groups.ACCOUNT_TYPE + "=?", "local"));
        waitUntil(() -> texts(groups, R.id.name_group).contains("Work"));
    }

    @Test
    public void oneAccountSkipsChoiceAndEmptyRenameIsRefused() {
        // With a single account, Add goes straight to the name input, so `typeInDialog` comes
        // without a `chooseInDialog` first.
        addAccount("phone", "local");
        MainActivity main = startMain();
        RecyclerView groups = openGroups(main);
        fragment(main, GroupFragment.class).getView().findViewById(R.id.btn_add).performClick();
        typeInDialog("Work");
        assertEquals(asList("Work"), column(Groups.CONTENT_URI, Groups.TITLE, null));
        waitUntil(() -> texts(groups, R.id.name_group).equals(asList("Work")));

        // Long-press menu item 1 is rename. An empty name writes nothing and only shows a toast.
        groups.getChildAt(0).performLongClick();
        chooseInDialog(1);
        typeInDialog("");
        assertEquals("Input group name", ShadowToast.getTextOfLatestToast());
        groups.getChildAt(0).performLongClick();
        chooseInDialog(1);
        typeInDialog("Office");
        // Renaming updates the existing row in place: there is still one group, now titled Office.
        assertEquals(asList("Office"), column(Groups.CONTENT_URI, Groups.TITLE, null));
        waitUntil(() -> texts(groups, R.id.name_group).equals(asList("Office")));
    }

    @Test
    public void groupLongPressTextsAllMembersAndDeletes() {
        String group = addGroup("phone", "local", "Team");
        addMember(addContact("Anna", "0901"), group);
        addMember(addContact("Bob", "0902"), group);
        MainActivity main = startMain();
        RecyclerView groups = openGroups(main);
        clearStarted(main);
        groups.getChildAt(0).performLongClick();
        // Item 2 texts every member: the `smsto:` URI joins the members' numbers with semicolons,
        // starting with one, so Anna and Bob give `smsto:;0901;0902`.
        chooseInDialog(2);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:;0901;0902", sms.getDataString());
        groups.getChildAt(0).performLongClick();
        // Item 0 is delete, which first asks for confirmation; the positive button removes the
        // group row.
        chooseInDialog(0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, column(Groups.CONTENT_URI, Groups._ID, null).size());
        waitUntil(() -> texts(groups, R.id.name_group).isEmpty());
    }

    @Test
    public void accountAccessAnswerGoesOnToCreateGroup() {
        addAccount("phone", "local");
        MainActivity main = startMain();
        openGroups(main);
        // With `GET_ACCOUNTS` denied, Add has to request it first instead of showing a dialog.
        shadowOf(app).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        fragment(main, GroupFragment.class).getView().findViewById(R.id.btn_add).performClick();
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Robolectric does not answer permission requests, so the grant is delivered by hand with
        // the request code the activity used. The name dialog should then appear without a second
        // click.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        typeInDialog("Work");
        assertEquals(asList("Work"), column(Groups.CONTENT_URI, Groups.TITLE, null));
    }

    // J16
    @Test
    public void groupMembersListedAndPickerAddsMembershipRows() {
        String group = addGroup("phone", "local", "Team");
        String anna = addContact("Anna", "0901");
        String bob = addContact("Bob", "0902");
        addMember(anna, group);
        MainActivity main = startMain();
        // A plain click on a group row opens that group's member list.
        openGroups(main).getChildAt(0).performClick();
        idle();
        View members = fragment(main, ShowListGroupFragment.class).getView();
        assertEquals(asList("Team"), texts(members, R.id.name_group));
        waitUntil(() -> names(members).equals(asList("Anna")));

        members.findViewById(R.id.btn_add).performClick();
        idle();
        RecyclerView rows = fragment(main, SelectContactFragment.class).getView().findViewById(R.id.recycle_view);
        // Anna is already a member, so the picker opens with her row selected.
        assertEquals(R.drawable.checked, checkIcon(rows, "Anna"));
        row(rows, "Bob").findViewById(R.id.btn_selected).performClick();
        fragment(main, SelectContactFragment.class).getView().findViewById(R.id.btn_done).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(SelectContactFragment.class.getName()) == null);
        // `column` sorts by `_id`, and Bob's membership row is inserted after Anna's, so the ids
        // come back as Anna then Bob.
        assertEquals(asList(anna, bob), column(Data.CONTENT_URI, Data.CONTACT_ID, Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
                GroupMembership.CONTENT_ITEM_TYPE, group));
        View shown = fragment(main, ShowListGroupFragment.class).getView();
        waitUntil(() -> names(shown).equals(asList("Anna", "Bob")));
    }

    // ---- helpers

    private java.util.List<String> column(android.net.Uri uri, String column, String selection, String... args) {
        java.util.List<String> values = new java.util.ArrayList<>();
        try (android.database.Cursor c = resolver.query(uri, new String[]{column}, selection, args, "_id")) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    /**
     * Stars one contact by id and returns the same id, so a call can wrap `addContact`.
     */
    private String star(String contactId) {
        ContentValues values = new ContentValues();
        values.put(Contacts.STARRED, 1);
        resolver.update(Contacts.CONTENT_URI, values, Contacts._ID + "=?", new String[]{contactId});
        return contactId;
    }

    /**
     * Gives one `STARRED` value per id, in argument order. An id with no contact row adds nothing,
     * so the list comes out shorter.
     */
    private java.util.List<String> starred(String... ids) {
        java.util.List<String> values = new java.util.ArrayList<>();
        for (String id : ids) values.addAll(column(Contacts.CONTENT_URI, Contacts.STARRED, "_id=?", id));
        return values;
    }

    /**
     * Tab 0 holds the favorites; the idle step lets `FavoritesFragment` attach before its view is
     * read.
     */
    private RecyclerView favoritesList(MainActivity main) {
        ((TabLayout) fragment(main, MainFragment.class).getView().findViewById(R.id.tab_layout)).getTabAt(0).select();
        idle();
        return fragment(main, FavoritesFragment.class).getView().findViewById(R.id.recycle_view);
    }

    /**
     * The row's more button opens a `PopupWindow`. The action is found by its view id in the
     * latest popup's content and clicked, then the main looper is drained.
     */
    private void popup(RecyclerView list, String name, int action) {
        row(list, name).findViewById(R.id.btn_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        idle();
    }

    /**
     * Waits until the picker has bound at least one row, because callers start looking up rows by
     * name straight away.
     */
    private View openFavoritesPicker(MainActivity main) {
        favoritesList(main);
        fragment(main, FavoritesFragment.class).getView().findViewById(R.id.btn_add).performClick();
        idle();
        View picker = fragment(main, SelectContactFragment.class).getView();
        RecyclerView rows = picker.findViewById(R.id.recycle_view);
        waitUntil(() -> rows.getChildCount() > 0);
        return picker;
    }

    private static int checkIcon(RecyclerView rows, String name) {
        // Robolectric's drawable shadow records which resource a drawable was created from, which
        // is what the selected and unselected icons are told apart by.
        return shadowOf(((android.widget.ImageView) row(rows, name).findViewById(R.id.btn_selected)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The groups screen is reached through a button on the all-contacts fragment, not through a
     * tab.
     */
    private RecyclerView openGroups(MainActivity main) {
        fragment(main, AllContactFragment.class).getView().findViewById(R.id.btn_show_group).performClick();
        idle();
        return fragment(main, GroupFragment.class).getView().findViewById(R.id.recycle_view_group);
    }

    /**
     * Every dialog step acts on whichever dialog opened most recently, so steps must be called in
     * the order the dialogs appear.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void chooseInDialog(int item) {
        // Fails fast when no dialog is showing, rather than clicking into a stale one.
        assertTrue(dialog().isShowing());
        // Clicks list position `item`; the view argument is null and the row id passed is 0.
        dialog().getListView().performItemClick(null, item, 0);
        idle();
    }

    /**
     * Fills the `EditText` that `find` locates in the latest dialog's view tree and presses OK,
     * then drains the looper so the write and any toast happen before assertions.
     */
    private static void typeInDialog(String text) {
        AlertDialog input = dialog();
        find(input.getWindow().getDecorView(), EditText.class).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Registers an account name and type pair by inserting a `Settings` row.
     */
    private void addAccount(String name, String type) {
        ContentValues values = new ContentValues();
        values.put(Settings.ACCOUNT_NAME, name);
        values.put(Settings.ACCOUNT_TYPE, type);
        resolver.insert(Settings.CONTENT_URI, values);
    }

    /**
     * Returns the new group's row id, taken from the last path segment of the inserted URI.
     */
    private String addGroup(String accountName, String accountType, String title) {
        ContentValues values = new ContentValues();
        values.put(Groups.ACCOUNT_NAME, accountName);
        values.put(Groups.ACCOUNT_TYPE, accountType);
        values.put(Groups.TITLE, title);
        return resolver.insert(Groups.CONTENT_URI, values).getLastPathSegment();
    }

    private void addMember(String contactId, String groupId) {
        ContentValues values = new ContentValues();
        // A membership row belongs to a raw contact, so the contact's first raw contact id, in
        // `_id` order, is looked up. A contact with no raw contact makes `get(0)` throw.
        values.put(Data.RAW_CONTACT_ID, column(RawContacts.CONTENT_URI, RawContacts._ID, "contact_id=?", contactId).get(0));
        values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        // `GROUP_ROW_ID` links the membership to the group id that `addGroup` returned.
        values.put(GroupMembership.GROUP_ROW_ID, groupId);
        resolver.insert(Data.CONTENT_URI, values);
    }
}
