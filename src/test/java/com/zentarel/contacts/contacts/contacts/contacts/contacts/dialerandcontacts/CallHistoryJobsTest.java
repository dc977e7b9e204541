/*
 * Robolectric tests that drive the call-history screens through MainActivity. Each test first
 * seeds one contact and four call-log rows with startWithCalls, which also sets main; every helper
 * reads main, so that call must come first. The tests click through tabs, popups and rows, then
 * check list rows, day headers, started intents, visible fragments and call-log counts read back
 * from the provider. The helpers search fragments nested in child managers, bind the adapter's
 * header holders directly to read sticky headers, and take popups from the shadow window manager.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.base.view.ExpandableLayout;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.MainActivity;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.CallHistoryAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.CallHistoryFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.ContactHistoryFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.CreatContactFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.InfoCalldetailFragment;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment.Thunt_CreateContactFragment;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J21 to J23: the call history tab, deleting calls, a contact's history and a number's details. */
public class CallHistoryJobsTest extends AppTestBase {

    /**
     * ANNA is saved on a contact; STRANGER has none, so the app shows it as "Unknown".
     */
    private static final String ANNA = "0901234567";
    private static final String STRANGER = "0912000111";
    private static final long HOUR = 3600000L;

    /**
     * Set by startWithCalls; the helpers below read it.
     */
    private MainActivity main;
    /**
     * Used to check the contact URI in edit intents.
     */
    private String annaId;

    /** Anna's outgoing and incoming calls and a stranger's missed call today, the stranger's missed call yesterday. */
    private void startWithCalls() {
        annaId = addContact("Anna", ANNA);
        Calendar day = Calendar.getInstance();
        // Seconds and milliseconds keep their current values, so today lies within the first
        // minute of the day; the whole-hour offsets keep each call inside its intended day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        long today = day.getTimeInMillis();
        // 125 s is expected as "2:05" (2 × 60 + 5).
        addCall(ANNA, CallLog.Calls.OUTGOING_TYPE, today + 3 * HOUR, 125);
        addCall(STRANGER, CallLog.Calls.MISSED_TYPE, today + 2 * HOUR, 0);
        addCall(ANNA, CallLog.Calls.INCOMING_TYPE, today + HOUR, 42);
        // Minus 14 hours puts this call at about 10:00 on the previous day, under the "Yesterday"
        // header.
        addCall(STRANGER, CallLog.Calls.MISSED_TYPE, today - 14 * HOUR, 0);
        main = startMain();
    }

    // J21

    @Test
    public void historyTabListsCallsNewestFirstUnderDayHeaders() {
        startWithCalls();
        RecyclerView list = openHistoryTab();
        // The all-calls tab has one row per call, ordered newest first: Anna outgoing, stranger
        // missed, Anna incoming, stranger missed yesterday.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Anna", text(list.getChildAt(0), R.id.call_detail_name));
        assertEquals("2:05", text(list.getChildAt(0), R.id.call_detail_duration));
        assertEquals("Unknown", text(list.getChildAt(1), R.id.call_detail_name));
        assertEquals(STRANGER, text(list.getChildAt(1), R.id.call_detail_number));
        assertEquals("Anna", text(list.getChildAt(2), R.id.call_detail_name));
        // Headers are indexed by adapter position, so positions 0 to 2 are today's calls and 3 is
        // yesterday's.
        String[] headers = headers(list);
        assertEquals("Today", headers[0]);
        assertEquals("Today", headers[2]);
        assertEquals("Yesterday", headers[3]);

        // Tapping the row expands it; settle lets the animation finish before isExpanded is
        // checked.
        list.getChildAt(2).performClick();
        settle();
        assertTrue(((ExpandableLayout) list.getChildAt(2).findViewById(R.id.expanded_view)).isExpanded());
        // The expanded call button starts ACTION_CALL for that row's number, which is Anna's
        // incoming call.
        list.getChildAt(2).findViewById(R.id.btn_ex_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ANNA, call.getDataString());

        // Row 3 may be off screen, and findViewByPosition finds only laid-out rows, so the list is
        // scrolled and the looper run first.
        list.scrollToPosition(3);
        idle();
        assertEquals("Yesterday", text(list.getLayoutManager().findViewByPosition(3), R.id.call_detail_date));
    }

    @Test
    public void typeTabsFilterAndGroupByNumber() {
        startWithCalls();
        RecyclerView list = openHistoryTab();
        View tab = historyFragment().getView();
        tab.findViewById(R.id.btn_type_incoming).performClick();
        settle();
        // The incoming filter leaves only Anna's 42-second call, shown as "0:42".
        assertEquals(1, list.getChildCount());
        assertEquals("0:42", text(list.getChildAt(0), R.id.call_detail_duration));
        tab.findViewById(R.id.btn_type_outgoing).performClick();
        settle();
        assertEquals(1, list.getChildCount());
        assertEquals("2:05", text(list.getChildAt(0), R.id.call_detail_duration));
        tab.findViewById(R.id.btn_type_missed).performClick();
        settle();
        // The missed filter shows both of the stranger's calls, each in its own row.
        assertEquals(2, list.getChildCount());
        assertEquals(STRANGER, text(list.getChildAt(1), R.id.call_detail_number));

        tab.findViewById(R.id.btn_type_last_number).performClick();
        settle();
        // The by-number tab merges calls per number: the stranger's two calls become one row
        // marked "(2)", while Anna's row shows the bare number.
        assertEquals(2, list.getChildCount());
        assertEquals(ANNA, text(list.getChildAt(0), R.id.call_detail_number));
        assertEquals(STRANGER + " (2)", text(list.getChildAt(1), R.id.call_detail_number));

        tab.findViewById(R.id.btn_type_all).performClick();
        settle();
        // Returning to all shows four rows again, so the filters only hide calls and never delete
        // them.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(STRANGER, text(list.getChildAt(1), R.id.call_detail_number));
    }

    @Test
    public void rowPopupCreatesEditsCallsTextsDeletes() {
        startWithCalls();
        RecyclerView list = openHistoryTab();

        // Row 0 is Anna, already a contact, so "create" is hidden and "edit" opens the system
        // editor on her contact URI.
        View popup = openPopup(list, 0);
        assertEquals(View.GONE, popup.findViewById(R.id.action_creat).getVisibility());
        popup.findViewById(R.id.action_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/" + annaId, edit.getDataString());

        // The popup is reopened for each action.
        openPopup(list, 0).findViewById(R.id.action_call).performClick();
        assertEquals("tel:" + ANNA, shadowOf(main).getNextStartedActivity().getDataString());
        openPopup(list, 0).findViewById(R.id.action_sms).performClick();
        assertEquals("sms:" + ANNA, shadowOf(main).getNextStartedActivity().getDataString());

        // Deleting removes the call from both the provider and the adapter: 4 becomes 3.
        openPopup(list, 0).findViewById(R.id.action_delete).performClick();
        settle();
        assertEquals(3, callCount());
        assertEquals(3, list.getAdapter().getItemCount());

        // After the delete, row 0 is the stranger's missed call: "edit" is hidden, and "create"
        // opens the in-app create-contact fragment rather than an intent.
        popup = openPopup(list, 0);
        assertEquals(View.GONE, popup.findViewById(R.id.action_edit).getVisibility());
        popup.findViewById(R.id.action_creat).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(Thunt_CreateContactFragment.class.getName()).isVisible());
    }

    // J22

    @Test
    public void editModeRemovesSingleCallsAndDeleteAllEmptiesLog() {
        startWithCalls();
        RecyclerView list = openHistoryTab();
        View tab = historyFragment().getView();
        tab.findViewById(R.id.btn_edit).performClick();
        settle();
        // In edit mode the button's label becomes "Done" and each row shows a remove button.
        assertEquals("Done", text(tab, R.id.btn_edit));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.btn_remove).getVisibility());
        // Row 1 is the stranger's call from today; removing it leaves only his call from
        // yesterday.
        list.getChildAt(1).findViewById(R.id.btn_remove).performClick();
        settle();
        assertEquals(3, callCount());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, callCount(STRANGER));

        // Delete-all empties both the call log and the list.
        tab.findViewById(R.id.btn_delete_all_detail).performClick();
        settle();
        assertEquals(0, callCount());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void removeInTypeTabRemovesOnlyThatCall() {
        startWithCalls();
        RecyclerView list = openHistoryTab();
        View tab = historyFragment().getView();
        // In the incoming tab, row 0 is Anna's incoming call; removing it must leave her outgoing
        // call and both of the stranger's calls.
        tab.findViewById(R.id.btn_type_incoming).performClick();
        tab.findViewById(R.id.btn_edit).performClick();
        settle();
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        settle();
        assertEquals(1, callCount(ANNA));
        assertEquals(2, callCount(STRANGER));
    }

    // J23

    @Test
    public void contactHistoryFiltersByType() {
        startWithCalls();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab 2 is the contact list; clickRow taps Anna's row in the list on screen inside the
        // pager.
        tabs.getTabAt(2).select();
        settle();
        clickRow(findList(main.findViewById(R.id.view_pager), "Anna"), "Anna");
        settle();
        View details = main.getSupportFragmentManager().findFragmentByTag(CreatContactFragment.class.getName()).getView();
        ((RecyclerView) details.findViewById(R.id.recycle_view_phone)).getChildAt(0)
                .findViewById(R.id.btn_history_contact).performClick();
        settle();

        View history = main.getSupportFragmentManager().findFragmentByTag(ContactHistoryFragment.class.getName()).getView();
        RecyclerView list = history.findViewById(R.id.recycle_view);
        assertEquals("Anna", text(history, R.id.tv_name_contact));
        // Anna's history lists only her two calls, not the stranger's.
        assertEquals(2, list.getChildCount());
        // The type button opens a popup window, which is taken from lastWindow; choosing incoming
        // changes the label and narrows the list to one row.
        history.findViewById(R.id.btn_type_history).performClick();
        settle();
        lastWindow().findViewById(R.id.btn_type_incomming).performClick();
        settle();
        assertEquals("Call Incomming", text(history, R.id.tv_type_history));
        assertEquals(1, list.getChildCount());

        // Tapping a history row calls the number.
        list.getChildAt(0).performClick();
        assertEquals("tel:" + ANNA, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void numberDetailShowsNameCallsAndActions() {
        startWithCalls();
        // In the by-number tab, row 0 is Anna because her call is the newest.
        View detail = openNumberDetail(0);
        assertEquals("Anna", text(detail, R.id.contact_name));
        assertEquals(ANNA, text(detail, R.id.data_content_phone));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycle_view)).getChildCount());
        detail.findViewById(R.id.action_call).performClick();
        assertEquals("tel:" + ANNA, shadowOf(main).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.action_sms).performClick();
        assertEquals("sms:" + ANNA, shadowOf(main).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/" + annaId, edit.getDataString());
    }

    @Test
    public void numberDetailWithoutContactShowsAndCallsNumber() {
        startWithCalls();
        // Row 1 is the stranger; with no contact, his number stands in for the name.
        View detail = openNumberDetail(1);
        assertEquals(STRANGER, text(detail, R.id.contact_name));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycle_view)).getChildCount());
        detail.findViewById(R.id.action_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + STRANGER, call.getDataString());
        detail.findViewById(R.id.action_sms).performClick();
        assertEquals("sms:" + STRANGER, shadowOf(main).getNextStartedActivity().getDataString());
        // With no contact, edit starts no activity and the detail fragment stays visible.
        detail.findViewById(R.id.btn_edit).performClick();
        settle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(InfoCalldetailFragment.class.getName()).isVisible());
    }

    /** The by-number tab's row, tapped. */
    private View openNumberDetail(int row) {
        // Switches to the by-number tab before tapping, so the row index counts numbers, not
        // single calls.
        RecyclerView list = openHistoryTab();
        historyFragment().getView().findViewById(R.id.btn_type_last_number).performClick();
        settle();
        list.getChildAt(row).performClick();
        settle();
        return main.getSupportFragmentManager().findFragmentByTag(InfoCalldetailFragment.class.getName()).getView();
    }

    /**
     * Tab 1 is call history. Loading is asynchronous, so the wait runs settle until at least one
     * row is laid out; with an empty log the wait fails after 10 s.
     */
    private RecyclerView openHistoryTab() {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        waitUntil(() -> {
            settle();
            return ((RecyclerView) historyFragment().getView().findViewById(R.id.recycle_view)).getChildCount() > 0;
        });
        return historyFragment().getView().findViewById(R.id.recycle_view);
    }

    private CallHistoryFragment historyFragment() {
        // Returns null when no such fragment is found, anywhere in the fragment tree.
        return (CallHistoryFragment) find(main.getSupportFragmentManager(), CallHistoryFragment.class);
    }

    /**
     * Depth-first search in manager order: each added fragment's children are searched before its
     * next sibling, and the first match is returned.
     */
    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return fragment;
            Fragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** Texts of the sticky day headers, one a row, as the adapter binds them. */
    private static String[] headers(RecyclerView list) {
        // A fresh holder is bound for every adapter position, so headers are read even for rows
        // that are off screen; position 3 gives "Yesterday".
        CallHistoryAdapter adapter = (CallHistoryAdapter) list.getAdapter();
        String[] headers = new String[adapter.getItemCount()];
        for (int i = 0; i < headers.length; i++) {
            CallHistoryAdapter.HeaderViewHolder holder = adapter.onCreateHeaderViewHolder(list);
            adapter.onBindHeaderViewHolder(holder, i);
            headers[i] = text(holder.itemView, R.id.tv_header);
        }
        return headers;
    }

    private View openPopup(RecyclerView list, int row) {
        // The option button opens the row's popup window; settle lets it appear before it is
        // fetched.
        list.getChildAt(row).findViewById(R.id.btn_show_option).performClick();
        settle();
        return lastWindow();
    }

    /** The view most recently added to the window manager: the open popup. */
    private View lastWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    /**
     * Counts every call with no argument, or only exact matches of one number with one argument.
     */
    private int callCount(String... number) {
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, null,
                number.length == 0 ? null : CallLog.Calls.NUMBER + "=?", number.length == 0 ? null : number, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** The list under root that shows the label. */
    private static RecyclerView findList(View root, String label) {
        // Collects the whole view tree, then returns the first RecyclerView that is shown and
        // contains the label, skipping lists on pager pages that are not shown.
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View view : all) {
            if (view instanceof RecyclerView && view.isShown() && contains(view, label)) return (RecyclerView) view;
        }
        throw new AssertionError("no list with " + label);
    }

    /**
     * Pre-order: each parent comes before its children in the list.
     */
    private static void collect(View view, List<View> all) {
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
        }
    }
}
