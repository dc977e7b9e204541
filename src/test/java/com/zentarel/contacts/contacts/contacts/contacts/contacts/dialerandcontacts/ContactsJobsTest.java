/*
 * Robolectric tests for the contacts tab, the contact details, the new-contact form, the system
 * editor round trip and delete. Each test inserts provider rows through resolver before it starts
 * the activity. It then clicks views or types into fields and checks what the screens show and
 * what the contacts provider holds. The static helpers at the bottom do the lookups: fragment()
 * walks nested fragment managers, texts() and names() read visible TextViews depth-first, and
 * column() reads one provider column in _id order. Some helpers are static so another test class
 * can call them without an instance.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.AllContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ContactHistoryFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.CreatContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.DialerFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.MainFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.Thunt_CreateContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.Thunt_EditContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6 to J12: the contacts tab (list, index, search), a contact's details and star, the new-contact
 * form, the system editor and delete.
 */
public class ContactsJobsTest extends AppTestBase {

    // J6
    @Test
    public void contactsTabListsSortedWithLetterHeadersAndIndexBarScrollsToLetter() {
        // Inserts twenty contacts from Tname down to Aname, so insertion order is the reverse of
        // the expected sort. Numbers run 09000 to 090019.
        for (int i = 19; i >= 0; i--) {
            addContact((char) ('A' + i) + "name", "0900" + i);
        }
        // The accented name has to sort between Aname and Bname and fall under the A header, not
        // after Z.
        addContact("Ánh", "0911");
        MainActivity main = startMain();
        RecyclerView list = contactList(main);
        waitUntil(() -> names(list).size() >= 3);
        // Only the first three rows are checked, because the RecyclerView lays out just the rows
        // that fit.
        assertEquals(asList("Aname", "Ánh", "Bname"), names(list).subList(0, 3));
        // a header above the first A and the first B, none between the two A rows
        StickyRecyclerHeadersDecoration headers = (StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0);
        // Adapter position 0 (Aname) carries header A and position 2 (Bname) carries header B.
        // Position 1 (Ánh) shares A.
        assertEquals("A", ((TextView) headers.getHeaderView(list, 0).findViewById(R.id.tv_header)).getText().toString());
        assertEquals("B", ((TextView) headers.getHeaderView(list, 2).findViewById(R.id.tv_header)).getText().toString());
        // Rows 0 and 1 touch, so no header space sits between the two A rows, while row 2 is
        // pushed down by the B header drawn above it.
        assertEquals(list.getChildAt(0).getBottom(), list.getChildAt(1).getTop());
        assertTrue(list.getChildAt(2).getTop() > list.getChildAt(1).getBottom());

        // the index bar is drawn at the right edge; touching its M scrolls the M row to the top
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Touches 10 px in from the right edge, at the centre of the 13th of 26 equal letter slots
        // (M, index 12). For a 2600 px list, y = 12.5 × 2600 / 26 = 1250.
        float x = list.getWidth() - 10, y = (12 + 0.5f) * list.getHeight() / 26;
        // A down and an up at the same point, 10 ms apart, make one tap on the index bar.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The tapped letter's first row must become the top visible row.
        waitUntil(() -> names(list).get(0).equals("Mname"));
    }

    // J7
    @Test
    public void tabSearchFieldNarrowsByAccentFreeName() {
        // The query typed below has no diacritics, so a match proves the filter strips accents
        // before comparing.
        addContact("Anna Nguyễn", "0901234567");
        addContact("Bob", "0907654321");
        MainActivity main = startMain();
        RecyclerView list = contactList(main);
        View tab = fragment(main, AllContactFragment.class).getView();
        ((EditText) tab.findViewById(R.id.input_search_view)).setText("nguyen");
        // Bob's row must vanish, leaving only the accented name.
        waitUntil(() -> names(list).equals(asList("Anna Nguyễn")));
        // the layout's search view filters the same way
        ((SearchView) tab.findViewById(R.id.search_view)).setQuery("bob", false);
        // The second search view replaces the earlier filter; only Bob remains.
        waitUntil(() -> names(list).equals(asList("Bob")));
    }

    /**
     * The search field appears only after the main screen's search button is clicked; the test
     * asserts it is visible first.
     */
    @Test
    public void mainSearchButtonNarrowsByNumberAndShowsNothingWithoutMatch() {
        addContact("Anna", "0901234567");
        addContact("Bob", "0907654321");
        MainActivity main = startMain();
        RecyclerView list = contactList(main);
        View mainScreen = fragment(main, MainFragment.class).getView();
        mainScreen.findViewById(R.id.btn_show_search).performClick();
        EditText input = mainScreen.findViewById(R.id.input_search);
        assertEquals(View.VISIBLE, input.getVisibility());
        // "07654" is a substring of Bob's number only, so filtering also matches numbers, not just
        // names.
        input.setText("07654");
        waitUntil(() -> names(list).equals(asList("Bob")));
        // No name or number contains "zz", so the list must become empty rather than keep the old
        // result.
        input.setText("zz");
        waitUntil(() -> names(list).isEmpty());
        // Clearing the query restores the full list in sorted order.
        input.setText("");
        waitUntil(() -> names(list).equals(asList("Anna", "Bob")));
    }

    // J8
    @Test
    public void detailsShowContactAndPhoneRowCallsTextsAndOpensHistory() {
        // addContact returns the contact id as a string; the email and call helpers key off it.
        String id = addContact("maria", "0901111111");
        addEmail(id, "maria@example.com");
        // An outgoing call a minute old, lasting 30, on the same number, gives the details screen
        // one history row to show.
        addCall("0901111111", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 60000, 30);
        MainActivity main = startMain();
        View details = openDetails(main, "maria");
        assertEquals("maria", ((TextView) details.findViewById(R.id.contact_name)).getText().toString());
        // With no photo, the badge shows the upper-cased first letter of the lowercase name.
        assertEquals(asList("M"), texts(details, R.id.contact_key));
        assertEquals(asList("0901111111"), texts(details, R.id.data_content_phone));
        assertEquals(asList("maria@example.com"), texts(details, R.id.data_content_email));
        // Before this click the call-history rows are not visible, so texts() would skip them.
        details.findViewById(R.id.action_detail).performClick();
        idle();
        assertEquals(asList("0901111111"), texts(details, R.id.call_detail_number));

        // Drains activities started earlier, so the next getNextStartedActivity returns the one
        // this click starts.
        clearStarted(main);
        details.findViewById(R.id.call_to_phone).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL with a tel: URI built from the contact's only number.
        assertEquals("tel:0901111111", call.getDataString());
        details.findViewById(R.id.sms_to_phone).performClick();
        // The SMS button starts an sms: URI on the same number.
        assertEquals("sms:0901111111", shadowOf(main).getNextStartedActivity().getDataString());
        details.findViewById(R.id.btn_history_contact).performClick();
        idle();
        // fragment() throws when nothing visible matches, so this call alone asserts the history
        // screen is shown.
        fragment(main, ContactHistoryFragment.class);
    }

    @Test
    public void detailsOfContactWithPhotoHideBadgeAndWithoutCallsSayNoRecentCall() {
        // Gives Bob a 4×4 PNG photo stored as a Photo data row on his raw contact.
        String id = addContact("Bob", "0907");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        // The raw contact id comes from the first RawContacts row whose contact_id matches.
        photo.put(Data.RAW_CONTACT_ID, column(RawContacts.CONTENT_URI, RawContacts._ID, "contact_id=?", id).get(0));
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, png.toByteArray());
        resolver.insert(Data.CONTENT_URI, photo);
        MainActivity main = startMain();
        // texts() skips hidden views, so an empty list means no row shows a letter badge when a
        // photo exists.
        assertEquals(asList(), texts(contactList(main), R.id.contact_key));
        View details = openDetails(main, "Bob");
        // The badge is hidden later on the details screen, so the test waits for GONE instead of
        // reading it at once.
        waitUntil(() -> details.findViewById(R.id.contact_key).getVisibility() == View.GONE);
        details.findViewById(R.id.action_detail).performClick();
        // The contact has no call-log rows, so opening the history gives a toast instead of a
        // list.
        assertEquals("No recent call", ShadowToast.getTextOfLatestToast());
    }

    // J9
    @Test
    public void starSetsAndClearsStarred() {
        // The star state is checked in two places: the STARRED column in the provider and the
        // resource the icon was built from.
        String id = addContact("Maria", "0901");
        MainActivity main = startMain();
        ImageView star = openDetails(main, "Maria").findViewById(R.id.contact_favorites);
        star.performClick();
        // STARRED reads back as "1" after the first click.
        assertEquals(asList("1"), column(Contacts.CONTENT_URI, Contacts.STARRED, "_id=?", id));
        assertEquals(R.drawable.icon_favorites, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        // A second click sets it back to "0" and swaps the icon.
        assertEquals(asList("0"), column(Contacts.CONTENT_URI, Contacts.STARRED, "_id=?", id));
        assertEquals(R.drawable.icon_not_favorites, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    // J10
    @Test
    public void addButtonSavesNewContactThatAppearsInList() {
        // A seeded contact lets the final check prove that the new contact joins the list in
        // sorted order.
        addContact("Bob", "0907");
        MainActivity main = startMain();
        fragment(main, AllContactFragment.class).getView().findViewById(R.id.btn_add).performClick();
        idle();
        View form = fragment(main, Thunt_CreateContactFragment.class).getView();
        ((EditText) form.findViewById(R.id.input_name)).setText("Carol");
        ((EditText) form.findViewById(R.id.input_data_phone)).setText("0912345678");
        ((EditText) form.findViewById(R.id.edtHomeNumber)).setText("0287654321");
        ((EditText) form.findViewById(R.id.input_data_email)).setText("carol@example.com");
        form.findViewById(R.id.btn_done).performClick();
        idle();
        // The mobile field and the home field become two Phone rows, returned in insertion (_id)
        // order.
        assertEquals(asList("0912345678", "0287654321"), column(Phone.CONTENT_URI, Phone.NUMBER, "display_name=?", "Carol"));
        // Row types follow the fields: TYPE_MOBILE from input_data_phone, TYPE_HOME from
        // edtHomeNumber.
        assertEquals(asList(String.valueOf(Phone.TYPE_MOBILE), String.valueOf(Phone.TYPE_HOME)),
                column(Phone.CONTENT_URI, Phone.TYPE, "display_name=?", "Carol"));
        assertEquals(asList("carol@example.com"), column(Email.CONTENT_URI, Email.ADDRESS, "display_name=?", "Carol"));
        RecyclerView list = contactList(main);
        waitUntil(() -> names(list).equals(asList("Bob", "Carol")));
    }

    @Test
    public void addContactIntentPrefillsNumberAndCancelSavesNothing() {
        // The activity is built by hand instead of through startMain, so it can receive the
        // ACTION_ADD_CONTACT intent. The three lines before it prepare permissions, a preference
        // flag and a service binding for that launch.
        grantAll();
        UtilShareFrefence.getInstance(app).putBoolean("ENABLE_PERMISSION", true);
        bindCallingService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent("ACTION_ADD_CONTACT").putExtra("NUMBER_NEW", "0909888777")).setup().get();
        // The form is found by its tag, which is its class name; the test waits until it is added.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(Thunt_CreateContactFragment.class.getName()) != null);
        idle();
        View form = fragment(main, Thunt_CreateContactFragment.class).getView();
        // The NUMBER_NEW extra pre-fills the phone field.
        assertEquals("0909888777", ((EditText) form.findViewById(R.id.input_data_phone)).getText().toString());
        form.findViewById(R.id.btn_canel).performClick();
        idle();
        // Cancel must leave the provider with no raw contacts at all.
        assertEquals(0, column(RawContacts.CONTENT_URI, RawContacts._ID, null).size());
        // After cancel, the all-contacts tab is visible again.
        fragment(main, AllContactFragment.class);
    }

    @Test
    public void dialerAddContactAndSearchFooterOpenFormWithTypedNumber() {
        // Key sounds are turned off for the key presses below.
        UtilShareFrefence.getInstance(app).putBoolean("TOUCH_SOUND", false);
        MainActivity main = startMain();
        fragment(main, MainFragment.class).getView().findViewById(R.id.btn_show_dial).performClick();
        idle();
        View dialer = fragment(main, DialerFragment.class).getView();
        dialer.findViewById(R.id.phonekey_1).performClick();
        dialer.findViewById(R.id.phonekey_2).performClick();
        TextView result = dialer.findViewById(R.id.tv_result);
        // "12" matches no contact, so the result label offers "Add Contact".
        waitUntil(() -> result.getText().toString().equals("Add Contact"));
        result.performClick();
        idle();
        View form = fragment(main, Thunt_CreateContactFragment.class).getView();
        // Clicking the label opens the form with the typed digits.
        assertEquals("12", ((EditText) form.findViewById(R.id.input_data_phone)).getText().toString());
        form.findViewById(R.id.btn_canel).performClick();
        idle();
        // The dialer view is looked up again instead of reusing the old reference.
        dialer = fragment(main, DialerFragment.class).getView();
        dialer.findViewById(R.id.phonekey_3).performClick();
        idle();
        dialer.findViewById(R.id.btn_creat_contact).performClick();
        idle();
        form = fragment(main, Thunt_CreateContactFragment.class).getView();
        // Only "3" is expected, so the digits typed before the cancel are not carried into the
        // second form.
        assertEquals("3", ((EditText) form.findViewById(R.id.input_data_phone)).getText().toString());
    }

    @Test
    public void newContactWithoutNameIsListedUnderHashAndOneWithoutPhoneIsNotListed() {
        MainActivity main = startMain();
        // Saves one contact with a number but no name, then one with a name but no number.
        saveForm(main, "", "0901");
        saveForm(main, "Nophone", "");
        // Both are stored; display names come back in _id order as "" and "Nophone".
        assertEquals(asList("", "Nophone"), column(Contacts.CONTENT_URI, Contacts.DISPLAY_NAME, null));
        RecyclerView list = contactList(main);
        // Only the contact with a number is listed; its name text is empty.
        waitUntil(() -> names(list).equals(asList("")));
        // A row with an empty name gets "#" as its badge.
        assertEquals(asList("#"), texts(list, R.id.contact_key));
    }

    @Test
    public void contactWithoutDisplayNameIsListed() {
        // With a null name the row is found by its phone text, since there is no name to match.
        addContact(null, "0902");
        RecyclerView list = contactList(startMain());
        waitUntil(() -> texts(list, R.id.contact_phone).equals(asList("0902")));
    }

    // J11
    @Test
    public void editOpensSystemEditorAndReReadsContactOnResult() {
        String id = addContact("Maria", "0901");
        MainActivity main = startMain();
        View details = openDetails(main, "Maria");
        clearStarted(main);
        details.findViewById(R.id.btn_edit).performClick();
        // The edit button starts the editor for a result, not as a plain start.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The data URI is the contact's Contacts content URI with its id appended.
        assertEquals(ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id)), edit.getData());

        // Stands in for edits made in the system editor: renames the contact, then adds a second
        // phone and two emails on the same raw contact.
        rename(id, "Maria Lopez");
        // The raw contact id is read from the contact's existing Phone row.
        String raw = column(Phone.CONTENT_URI, Phone.RAW_CONTACT_ID, Phone.CONTACT_ID + "=?", id).get(0);
        for (String[] row : new String[][]{{Phone.CONTENT_ITEM_TYPE, "0902"}, {Email.CONTENT_ITEM_TYPE, "m@a.vn"}, {Email.CONTENT_ITEM_TYPE, "m@b.vn"}}) {
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, raw);
            values.put(Data.MIMETYPE, row[0]);
            values.put(Data.DATA1, row[1]);
            resolver.insert(Data.CONTENT_URI, values);
        }
        // RESULT_OK with the contact URI triggers the re-read of the cached contact.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(edit.getData()));
        idle();
        // The cached list now holds the new name.
        assertEquals(asList("Maria Lopez"), cachedNames());
        Contact maria = UtilsContacts.getInstance(app).getContactList().get(0);
        assertEquals(2, maria.getContactPhones().size());
        // The added phone is second, after the original 0901.
        assertEquals("0902", maria.getContactPhones().get(1).getNumBer());
        assertEquals("m@b.vn", maria.getContactEmails().get(1).getAdress());
    }

    @Test
    public void contactLeftWithoutNumbersByTheEditorShowsNoRecentCall() {
        // The editor removes every phone row. The contact is then searched for and its details
        // opened.
        String id = addContact("Maria", "0901");
        MainActivity main = startMain();
        editorRemovesNumbers(main, "Maria", id);
        idle();
        // a search shows the re-read contact
        ((EditText) fragment(main, AllContactFragment.class).getView().findViewById(R.id.input_search_view)).setText("Maria");
        // With no numbers left there is nothing to match in the call log, so the history shows a
        // toast.
        openDetails(main, "Maria").findViewById(R.id.action_detail).performClick();
        assertEquals("No recent call", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editScreenShowsTheContactsCompanyAndNumbersByType() {
        // Bob is added first, so Maria is not the only contact.
        addContact("Bob", "0907");
        String id = addContact("Maria", "0901");
        String raw = column(RawContacts.CONTENT_URI, RawContacts._ID, "contact_id=?", id).get(0);
        // DATA2 holds the phone type (home) for the phone row and stays null for the organization
        // row.
        for (String[] row : new String[][]{{Phone.CONTENT_ITEM_TYPE, "0287", String.valueOf(Phone.TYPE_HOME)}, {Organization.CONTENT_ITEM_TYPE, "Acme", null}}) {
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, raw);
            values.put(Data.MIMETYPE, row[0]);
            values.put(Data.DATA1, row[1]);
            values.put(Data.DATA2, row[2]);
            resolver.insert(Data.CONTENT_URI, values);
        }
        MainActivity main = startMain();
        // The edit screen is built directly with the contact found by number. commitNow creates
        // its view synchronously, so the fields can be read on the next lines.
        Thunt_EditContactFragment edit = new Thunt_EditContactFragment();
        edit.setContact(UtilsContacts.getInstance(app).getContactWithNumberPhone("0901"));
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_main, edit).commitNow();
        assertEquals("Acme", text(edit.getView(), R.id.edtCompany));
        assertEquals("0901", text(edit.getView(), R.id.edtMobileNumber));
        // Each number lands in the field for its type: mobile from the original row, home from the
        // added one.
        assertEquals("0287", text(edit.getView(), R.id.edtHomeNumber));
    }

    @Test
    public void editorCancelledKeepsCachedContact() {
        // The provider is renamed, but the editor returns RESULT_CANCELED, so the cache keeps the
        // old name.
        String id = addContact("Maria", "0901");
        MainActivity main = startMain();
        openDetails(main, "Maria").findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        rename(id, "Maria Lopez");
        shadowOf(main).receiveResult(edit, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(asList("Maria"), cachedNames());
    }

    @Test
    public void contactEditedToNoPhoneShowsNoOtherNumberInSearch() {
        addContact("Anna", "0901");
        String id = addContact("Bob", "0907");
        MainActivity main = startMain();
        editorRemovesNumbers(main, "Bob", id);
        // Leaves the details screen, so the search runs on the contacts tab.
        main.onBackPressed();
        RecyclerView list = contactList(main);
        ((EditText) fragment(main, AllContactFragment.class).getView().findViewById(R.id.input_search_view)).setText("bob");
        waitUntil(() -> names(list).equals(asList("Bob")));
        // Bob's row shows an empty phone text, not some other contact's number.
        assertEquals(asList(""), texts(list, R.id.contact_phone));
    }

    /** Opens the system editor from the contact's details; the user removes its numbers there and saves. */
    private void editorRemovesNumbers(MainActivity main, String name, String id) {
        // Only Phone rows of this contact are deleted; name and other data rows stay. This helper
        // does not idle, so each caller settles the UI itself.
        openDetails(main, name).findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        resolver.delete(Data.CONTENT_URI, Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[]{id, Phone.CONTENT_ITEM_TYPE});
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(edit.getData()));
    }

    // J12
    @Test
    public void deleteFromRowPopupRemovesContact() {
        // Two contacts, so the list check after deletion shows that only Maria was removed.
        String id = addContact("Maria", "0901");
        addContact("Bob", "0907");
        MainActivity main = startMain();
        RecyclerView list = contactList(main);
        waitUntil(() -> names(list).size() == 2);
        // The row's more button opens a popup window; its delete action is clicked directly.
        row(list, "Maria").findViewById(R.id.btn_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.action_delete).performClick();
        waitUntil(() -> names(list).equals(asList("Bob")));
        // The contact id is gone from the provider, not just from the list.
        assertEquals(0, column(Contacts.CONTENT_URI, Contacts._ID, "_id=?", id).size());
    }

    @Test
    public void deleteFromDetailsMenuRemovesContactAndGoesBack() {
        String id = addContact("Maria", "0901");
        addContact("Bob", "0907");
        MainActivity main = startMain();
        // The options button shows a PopupMenu; clickMenuItem picks the entry by its title.
        openDetails(main, "Maria").findViewById(R.id.btn_option).performClick();
        clickMenuItem("Delete");
        idle();
        assertEquals(0, column(Contacts.CONTENT_URI, Contacts._ID, "_id=?", id).size());
        RecyclerView list = contactList(main);
        waitUntil(() -> names(list).equals(asList("Bob")));
    }

    // ---- helpers, shared with FavoritesGroupsJobsTest

    /** The shown fragment of that type, in the activity or inside the main screen's pager. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // A breadth-first walk. The loop re-reads size() each pass, so child fragments appended
        // here are visited too. A copy is used so the manager's own list is never changed. The
        // first visible instance wins.
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i)) && all.get(i).isVisible()) return (T) all.get(i);
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static RecyclerView contactList(MainActivity main) {
        idle();
        // Assumes the fast-scroll layout's first child is the RecyclerView; any other view makes
        // the cast fail.
        return (RecyclerView) ((ViewGroup) fragment(main, AllContactFragment.class).getView().findViewById(R.id.layout_fastscroll)).getChildAt(0);
    }

    /** The texts of the visible TextViews with that id, in screen order. */
    static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        // An INVISIBLE or GONE view drops its whole subtree, so hidden children are never
        // collected.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Pre-order: a view's own text comes before its descendants'.
        if (view.getId() == id && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    static List<String> names(View list) {
        return texts(list, R.id.contact_name);
    }

    static View row(RecyclerView list, String name) {
        // Only rows currently laid out are searched; a row scrolled off screen is reported as not
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (names(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Empties the shadow's queue of started activities.
     */
    static void clearStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /** Taps the item of the support PopupMenu shown last. */
    void clickMenuItem(String title) {
        // Takes the first ListView inside the latest popup window.
        ListView menu = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // getTitle returns a CharSequence, so it is turned into a String before the exact
            // comparison.
            if (title.equals(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
                // Clicks the item by position; no item view is needed, so null is passed.
                menu.performItemClick(null, i, 0);
                return;
            }
        }
        fail(title + " not in the menu");
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first; the root itself is checked first. Returns null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    View openDetails(MainActivity main, String name) {
        RecyclerView list = contactList(main);
        // Waits until the name is listed before looking up its row, since row() throws otherwise.
        waitUntil(() -> names(list).contains(name));
        row(list, name).findViewById(R.id.item_view).performClick();
        idle();
        // The details screen is the fragment of type CreatContactFragment.
        return fragment(main, CreatContactFragment.class).getView();
    }

    private void saveForm(MainActivity main, String name, String number) {
        // Goes through the tab's add button and the form, just as a user would, then presses done.
        fragment(main, AllContactFragment.class).getView().findViewById(R.id.btn_add).performClick();
        idle();
        View form = fragment(main, Thunt_CreateContactFragment.class).getView();
        ((EditText) form.findViewById(R.id.input_name)).setText(name);
        ((EditText) form.findViewById(R.id.input_data_phone)).setText(number);
        form.findViewById(R.id.btn_done).performClick();
        idle();
    }

    List<String> column(Uri uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        // Projects one column and sorts by _id, so values come back in insertion order. A null
        // selection returns every row. try-with-resources closes the cursor.
        try (Cursor c = resolver.query(uri, new String[]{column}, selection, args, "_id")) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    void addEmail(String contactId, String address) {
        ContentValues values = new ContentValues();
        // Uses the first raw contact of that contact and stores the address as a home email.
        values.put(Data.RAW_CONTACT_ID, column(RawContacts.CONTENT_URI, RawContacts._ID, "contact_id=?", contactId).get(0));
        values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        values.put(Email.ADDRESS, address);
        values.put(Email.TYPE, Email.TYPE_HOME);
        resolver.insert(Data.CONTENT_URI, values);
    }

    private void rename(String contactId, String name) {
        ContentValues values = new ContentValues();
        values.put(StructuredName.DISPLAY_NAME, name);
        // Updates only this contact's StructuredName rows.
        resolver.update(Data.CONTENT_URI, values, Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[]{contactId, StructuredName.CONTENT_ITEM_TYPE});
    }

    private List<String> cachedNames() {
        List<String> names = new ArrayList<>();
        // Reads names from the UtilsContacts list, not from the provider, so tests can tell cache
        // from storage.
        for (Contact contact : UtilsContacts.getInstance(app).getContactList()) names.add(contact.getName());
        return names;
    }
}
