/*
 * Shows the call log as a scrolling list with sticky headers, where the user can filter by call
 * type, switch a delete mode on and off, clear entries and open other screens through the
 * IControlMain host. onCreateView builds the view from a themed layout file under the stored theme
 * path or from the bundled layout, then initViews wires the adapter, its callbacks and the tab
 * buttons. Call data lives in the UtilsContacts singleton, and each delete, resume refresh or
 * updateLayout call re-reads its list into the adapter. onResume refreshes that data off the main
 * thread and hands the result to the adapter when it is done. Host actions need setiControlMain to
 * have been called first, and most callbacks check for null before using the host.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.CallHistoryAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallDetail;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.File;

public class CallHistoryFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CallHistoryAdapter callHistoryAdapter;
    private UtilsContacts utilsContacts;
    private View btnShowDialer;

    private TextView btnDelete, btnEdit;


    private ImageView btnTabAll, btnTabIncom, btnTabOutgo, btnTabMiss, btnTabLast, btnAllMiss;
    /**
     * Set only when the themed layout builds without error, so it stays null on the bundled
     * layout; the themed tab icons and the all/missed toggle depend on it.
     */
    private CreatImage createImage;
    private UtilShareFrefence utilShareFrefence;

    public IControlMain getiControlMain() {
        return iControlMain;
    }

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    /**
     * Host that owns navigation; it is null until setiControlMain is called.
     */
    private IControlMain iControlMain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        View view;
        // The themed layout is used only when USE_THEME is true and PATH_THEME is non-empty. For
        // example, PATH_THEME "pkg/Blue" gives "pkg/Blue/data/fragment_call_history.xml" where the
        // separator is "/".
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")){
            try {
                CreateView createView = new CreateView(getContext(),
                        utilShareFrefence.getString("PATH_THEME","") + File.separator + "data" + File.separator + "fragment_call_history.xml");
                view = createView.getView();
                // Assigned after the view is built, so if CreateView throws, createImage stays
                // null and the screen behaves as unthemed.
                createImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME",""));
            }catch (Exception ex){
                ex.printStackTrace();
                // Any exception while building the themed view falls back to the bundled layout.
                view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container ,false);
            }
        }else {
            view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container ,false);
        }
        // Both paths go through initViews, so a themed layout must contain the same ids; only
        // btn_show_dialer may be absent, because it alone is null-checked.
        initViews(view);
        return view;
    }

    @Override
    protected void initViews(View view) {
        utilsContacts = UtilsContacts.getInstance(getContext());


        recyclerView = view.findViewById(R.id.recycle_view);
        btnShowDialer = view.findViewById(R.id.btn_show_dialer);
        if (btnShowDialer != null){
            btnShowDialer.setOnClickListener(this);
        }

        // The adapter starts from whatever list the singleton holds now; onResume replaces it
        // after a refresh.
        callHistoryAdapter = new CallHistoryAdapter(getContext(), utilsContacts.getCallDetailList());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL ,false));
        recyclerView.setAdapter(callHistoryAdapter);

        // The sticky headers take their header data from the adapter, so the decoration must wrap
        // the same adapter instance that the list uses.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(callHistoryAdapter);
        recyclerView.addItemDecoration(headersDecor);

        callHistoryAdapter.setiCallHistoryAdapter(new CallHistoryAdapter.ICallHistoryAdapter() {
            @Override
            public void itemClicked(CallDetail callDetail) {
                iControlMain.showLayoutCall(callDetail.getNumber());
            }

            @Override
            public void creatContact(CallDetail callDetail) {
                if (iControlMain != null)
                    iControlMain.showCreatContact(callDetail.getNumber());
            }

            @Override
            public void editContact(CallDetail callDetail) {
                if (iControlMain != null && callDetail.getContact() != null) iControlMain.showEditContact(callDetail.getContact());
            }

            @Override
            public void callToNumber(CallDetail callDetail) {
                if (iControlMain != null) iControlMain.showLayoutCall(callDetail.getNumber());
            }

            @Override
            public void smsToNumber(CallDetail callDetail) {
                // Opens the messaging app for the number through an sms: URI, built with
                // Uri.fromParts so the number is encoded as the scheme-specific part.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", callDetail.getNumber(), null)));
            }

            @Override
            public void deleteAllCalDetail(CallDetail callDetail) {
                // After the delete in UtilsContacts, the list is read again so the adapter shows
                // the change at once.
                utilsContacts.deleteAllCalDetail(callDetail);
                callHistoryAdapter.setCallDetailList(utilsContacts.getCallDetailList());
            }

            @Override
            public void deleteCalDetail(CallDetail callDetail) {
                utilsContacts.deleteCalDetail(callDetail);
                callHistoryAdapter.setCallDetailList(utilsContacts.getCallDetailList());
            }

            @Override
            public void itemClickedLastNumber(CallDetail callDetail) {
                // Unlike the other item taps, a row in the last-number view opens the number's
                // info screen instead of starting a call.
                if (iControlMain != null) iControlMain.showCalldetailInfor(callDetail.getNumber());
            }

            @Override
            public void showInfoContact(Contact contact) {
                if (iControlMain != null) iControlMain.showInforContact(contact);
            }
        });

        btnTabAll = view.findViewById(R.id.btn_type_all);
        btnTabIncom = view.findViewById(R.id.btn_type_incoming);
        btnTabOutgo = view.findViewById(R.id.btn_type_outgoing);
        btnTabMiss = view.findViewById(R.id.btn_type_missed);
        btnTabLast = view.findViewById(R.id.btn_type_last_number);
        btnAllMiss = view.findViewById(R.id.btn_type_all_miss);
        btnDelete = view.findViewById(R.id.btn_delete_all_detail);
        btnEdit = view.findViewById(R.id.btn_edit);

        btnTabAll.setOnClickListener(this);
        btnTabIncom.setOnClickListener(this);
        btnTabOutgo.setOnClickListener(this);
        btnTabMiss.setOnClickListener(this);
        btnTabLast.setOnClickListener(this);
        btnAllMiss.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // This only highlights the All tab; it does not call setTYPE, so the adapter keeps its own
        // initial filter.
        updateTabViews(btnTabAll);

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_call_history;
    }

    @Override
    public int getIcon1() {
        return R.drawable.tab_call_history;
    }

    @Override
    public int getIcon2() {
        return R.drawable.tab_call_history2;
    }

    @Override
    public String getPathIcon1() {
        return createImage == null ? "": createImage.getIcon("icon_fragment_history1");
    }

    @Override
    public String getPathIcon2() {
        return createImage == null ? "": createImage.getIcon("icon_fragment_history2");
    }

    @Override
    public String getTitle() {
        return "Recents";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab passes a fixed filter code to the adapter. The all/missed toggle below
            // compares against ALL, so the all tab and that toggle must keep using the same code.
            case R.id.btn_type_all:
                callHistoryAdapter.setTYPE(CallHistoryAdapter.ALL);
                break;
            case R.id.btn_type_incoming:
                callHistoryAdapter.setTYPE(CallHistoryAdapter.INCOMING);
                break;
            case R.id.btn_type_outgoing:
                callHistoryAdapter.setTYPE(CallHistoryAdapter.OUTGOING);
                break;
            case R.id.btn_type_missed:
                callHistoryAdapter.setTYPE(CallHistoryAdapter.MISSED);
                break;
            case R.id.btn_type_last_number:
                callHistoryAdapter.setTYPE(CallHistoryAdapter.LAST_NUMBER);
                break;
            case R.id.btn_type_all_miss:
                // Toggles between all calls and missed calls, swapping the themed icon
                if (createImage != null) {
                    // Without theme images the toggle does nothing. ALL flips to
                    // LAST_NUMBER_MISS, and any other code goes back to ALL. So after picking
                    // another tab, the first press returns to all.
                    if (callHistoryAdapter.getTYPE() == CallHistoryAdapter.ALL) {
                        Picasso.with(getContext())
                                .load(CreatImage.getImageFile(getContext(), createImage.getNameIcon("icon_history_type_miss")))
                                .fit().into(btnAllMiss);
                        callHistoryAdapter.setTYPE(CallHistoryAdapter.LAST_NUMBER_MISS);
                    } else {
                        Picasso.with(getContext())
                                .load(CreatImage.getImageFile(getContext(), createImage.getNameIcon("icon_history_type_all")))
                                .fit().into(btnAllMiss);
                        callHistoryAdapter.setTYPE(CallHistoryAdapter.ALL);
                    }
                }
                // Returning here skips updateTabViews, so the highlight on the five filter tabs
                // stays as it was; the same holds for the cases below.
                return;
            case R.id.btn_edit:
                // Each press flips the adapter's delete mode, and the button text shows the action
                // the next press will take: Edit to enter delete mode, Done to leave it.
                if (callHistoryAdapter.isDELETE()) {
                    callHistoryAdapter.setDELETE(false);
                    btnEdit.setText("Edit");
                } else {
                    callHistoryAdapter.setDELETE(true);
                    btnEdit.setText("Done");
                }
                return;
            case R.id.btn_delete_all_detail:
                // Clears the whole call history through UtilsContacts and reloads the now-emptied
                // list.
                utilsContacts.deleteAllCalDetail();
                callHistoryAdapter.setCallDetailList(utilsContacts.getCallDetailList());
                return;
            case R.id.btn_show_dialer:
                if (iControlMain != null) iControlMain.showDialerFragment(false);
                return;
            default:
                return;
        }
        // Reached only through the break in the five filter-tab cases, all of which are
        // ImageViews, so the cast holds.
        updateTabViews((ImageView) view);

    }

    /**
     * Resets the five filter tabs to black, then tints the chosen one with tab_select; btnAllMiss
     * is not in this set, so its tint is never changed here.
     */
    private void updateTabViews(ImageView view){
        btnTabAll.setColorFilter(Color.BLACK);
        btnTabIncom.setColorFilter(Color.BLACK);
        btnTabOutgo.setColorFilter(Color.BLACK);
        btnTabMiss.setColorFilter(Color.BLACK);
        btnTabLast.setColorFilter(Color.BLACK);
        view.setColorFilter(ContextCompat.getColor(getContext(), R.color.tab_select));
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateDataCalldetail runs on a background thread, and the adapter is updated in
        // onPostExecute on the main thread. Exceptions in both steps are swallowed, so a failed
        // refresh leaves the old list on screen.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    utilsContacts.updateDataCalldetail();
                }catch (Exception ex){
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    callHistoryAdapter.setCallDetailList(utilsContacts.getCallDetailList());
                    callHistoryAdapter.notifyDataSetChanged();
                    // Each resume returns the list to its first row.
                    recyclerView.scrollToPosition(0);
                }catch (Exception ex){
                }
            }
        }.execute();
    }

    /**
     * Lets the host reload the list from current data without a background refresh or scroll. If
     * it is called before initViews, the exception from the null adapter is caught and nothing
     * happens.
     */
    public void updateLayout(){
        try {
            callHistoryAdapter.setCallDetailList(utilsContacts.getCallDetailList());
            callHistoryAdapter.notifyDataSetChanged();
        }catch (Exception ex){
        }
    }
}
