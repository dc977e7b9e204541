/*
 * Shows the call history of one phone number in a vertical list, with the matching contact's name
 * as a header and a dropdown popup that filters the list by call type. The view is built from a
 * theme XML file through CreateView when the theme flag is on and a theme path is stored. If
 * either is missing, or building the themed view throws, the bundled layout is inflated instead.
 * The host must supply the number and the callback object through the setters before the view is
 * created. The popup and the fragment share the adapter's type: the popup marks the current type
 * when it opens and writes the chosen type back.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.CallHistoryOfContactAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallDetail;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactPhone;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

import java.io.File;

public class ContactHistoryFragment extends Fragment implements View.OnClickListener {

    private View btnback;
    private View btnTypeHistory;
    private View noResult;
    private RecyclerView recyclerView;
    private CallHistoryOfContactAdapter callHistoryOfContactAdapter;
    private TextView tvNameContact;
    private UtilsContacts utilsContacts;
    /**
     * Must be set through setContactPhone before onCreateView, because initViews reads its number
     * for both the call list and the contact name lookup.
     */
    private ContactPhone contactPhone;
    /**
     * Stays null unless the themed view was built and CreatImage.getInstance succeeded;
     * setImageSelect in the popup uses this null to choose between bundled and themed icons.
     */
    private CreatImage creatImage;


    public void setContactPhone(ContactPhone contactPhone) {
        this.contactPhone = contactPhone;
    }

    /**
     * Host callback used for back navigation and for opening the call layout with a tapped row's
     * number.
     */
    private IControlMain iControlMain;

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    private TextView tvTypeHistory;

    /**
     * Built on the first tap of the type button and reused afterwards, so its layout and listeners
     * are set up only once.
     */
    private PopUpTypeHistory popupWindow;

    /**
     * Fetched in onCreateView and also read by the popup's initView, which only runs after the
     * view exists because the popup is created on a click.
     */
    private UtilShareFrefence utilShareFrefence;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        View view_ = null;
        // Theming needs both the flag on and a non-empty path; if either check fails, the bundled
        // fragment_contact_history layout is inflated.
        if ((!utilShareFrefence.getBoolen("USE_THEME", false) || utilShareFrefence.getString("PATH_THEME", "").equals(""))) {
            view_ = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
    } else {
        try {
            // The themed layout is read from the data folder under the theme path; any exception
            // while building it falls through to the outer catch, which inflates the bundled
            // layout.
            CreateView createView = new CreateView(getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "fragment_contact_history.xml");
            view_ = createView.getView();
            // A failure loading theme images is caught on its own, so the themed view is kept and
            // creatImage simply stays null, which gives the bundled check icons.
            try {
                creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME",""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            view_ = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
        }
    }
        // Runs for whichever layout was chosen, so a themed layout must carry the same view ids as
        // the bundled one for these lookups to find their views.
        initViews(view_);
        return view_;
    }

    private void initViews(View view) {
        btnback = view.findViewById(R.id.btn_back);
        btnback.setOnClickListener(this);
        btnTypeHistory = view.findViewById(R.id.btn_type_history);
        noResult = view.findViewById(R.id.tv_no_result);
        recyclerView = view.findViewById(R.id.recycle_view);
        utilsContacts = UtilsContacts.getInstance(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The list is filled once here from the call details of contactPhone's number; the filter
        // popup later changes only the adapter's type, not this data.
        callHistoryOfContactAdapter = new CallHistoryOfContactAdapter(getContext(), utilsContacts.getCallDetailsWithPhone(contactPhone.getNumBer()));
        recyclerView.setAdapter(callHistoryOfContactAdapter);
        callHistoryOfContactAdapter.setiCallHistoryAdapter(new CallHistoryOfContactAdapter.ICallHistoryAdapter() {
            @Override
            public void itemClicked(CallDetail callDetail) {
                // Tapping a history row asks the host to show the call layout for that entry's
                // number.
                iControlMain.showLayoutCall(callDetail.getNumber());
            }

            @Override
            public void itemClickedLastNumber(CallDetail callDetail) {

            }

            @Override
            public void creatContact(CallDetail callDetail) {

            }

            @Override
            public void editContact(CallDetail callDetail) {

            }

            @Override
            public void smsToNumber(CallDetail callDetail) {

            }

            @Override
            public void callToNumber(CallDetail callDetail) {

            }

            @Override
            public void deleteCalDetail(CallDetail callDetail) {

            }

            @Override
            public void deleteAllCalDetail(CallDetail callDetail) {

            }

        });
        tvNameContact = view.findViewById(R.id.tv_name_contact);
        // The name is looked up by the same number used for the list; the header falls back to the
        // literal Unknown when no contact matches it.
        Contact contact = utilsContacts.getContactWithNumberPhone(contactPhone.getNumBer());
        if(contact != null){
            tvNameContact.setText(contact.getName());
        }else {
            tvNameContact.setText("Unknown");
        }
        btnTypeHistory.setOnClickListener(this);
        tvTypeHistory = view.findViewById(R.id.tv_type_history);
    }

    public int getLayout() {
        return R.layout.fragment_contact_history;
    }

    @Override
    public void onClick(View view) {
        // Both the back button and the type button register this fragment as their listener, so
        // the view id decides the action.
        switch (view.getId()) {
            case R.id.btn_back:
                if (iControlMain != null) {
                    iControlMain.onBackPress();
                }
                break;
            case R.id.btn_type_history:
                showPopupTypyHistory();
                break;
        }
    }

    private void showPopupTypyHistory() {
        // Each time the popup opens, its icons are first synced to the adapter's current type, so
        // the check mark reflects the last choice; the popup is then anchored below the type
        // button.
        if (popupWindow == null) {
            popupWindow = new PopUpTypeHistory(getContext());
        }
        popupWindow.setType(callHistoryOfContactAdapter.getTYPE());
        popupWindow.showAsDropDown(btnTypeHistory);
    }

    /**
     * An inner, non-static class, so it reads the fragment's adapter, header label, preferences
     * and creatImage directly.
     */
    public class PopUpTypeHistory extends PopupWindow implements View.OnClickListener {

        /**
         * The popup stores these four codes into the adapter and compares them with the adapter's
         * type in setType.
         */
        public static final int INCOMING = 12;
        public static final int MISSED = 13;
        public static final int OUTGOING = 14;
        public static final int ALL = 15;


        public PopUpTypeHistory(Context context) {
            super(context);
            initView();
        }

        public void initView() {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            // Uses the same theme test as onCreateView, but reads popup_type_history.xml from the
            // theme, and falls back to the bundled popup layout on any exception.
            if ((!utilShareFrefence.getBoolen("USE_THEME", false) || utilShareFrefence.getString("PATH_THEME", "").equals(""))) {
                view = inflater.inflate(R.layout.item_popup_type_history, null);
            } else {
                try {
                    CreateView createView = new CreateView(getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "popup_type_history.xml");
                    view = createView.getView();
                } catch (Exception e) {
                    e.printStackTrace();
                    view = inflater.inflate(R.layout.item_popup_type_history, null);
                }
            }
            loadView(view);
        }

        private void loadView(View view) {
            View btnAll = view.findViewById(R.id.btn_type_all);
            View btnIn = view.findViewById(R.id.btn_type_incomming);
            View btnOut = view.findViewById(R.id.btn_type_outgoing);
            View btnMiss = view.findViewById(R.id.btn_type_missing);
            // The four icons are kept in fields so that setType can update them each time the
            // popup is shown.
            imgAll = view.findViewById(R.id.image_type_all);
            imgIn = view.findViewById(R.id.image_type_incomming);
            imgOut = view.findViewById(R.id.image_type_outgoing);
            imgMiss = view.findViewById(R.id.image_type_missing);
            btnAll.setOnClickListener(this);
            btnIn.setOnClickListener(this);
            btnOut.setOnClickListener(this);
            btnMiss.setOnClickListener(this);
            setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup));
            // Focusable lets the popup receive key events such as back while it is shown; the
            // content view is attached last, after the listeners are wired.
            setFocusable(true);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setContentView(view);
        }

        private ImageView imgAll;
        private ImageView imgIn;
        private ImageView imgOut;
        private ImageView imgMiss;

        @Override
        public void onClick(View view) {
            // Each choice writes its code to the adapter, sets the header label and closes the
            // popup; the icons are not touched here but are resynced by setType the next time the
            // popup opens.
            switch (view.getId()) {
                case R.id.btn_type_all:
                    callHistoryOfContactAdapter.setTYPE(ALL);
                    tvTypeHistory.setText("All");
                    dismiss();
                    break;
                case R.id.btn_type_incomming:
                    callHistoryOfContactAdapter.setTYPE(INCOMING);
                    tvTypeHistory.setText("Call Incomming");
                    dismiss();
                    break;
                case R.id.btn_type_missing:
                    callHistoryOfContactAdapter.setTYPE(MISSED);
                    tvTypeHistory.setText("Call Missed");
                    dismiss();
                    break;
                case R.id.btn_type_outgoing:
                    callHistoryOfContactAdapter.setTYPE(OUTGOING);
                    tvTypeHistory.setText("Call Outgoing");
                    dismiss();
                    break;
            }
        }

        /**
         * At most one icon is marked: for example, type MISSED marks only imgMiss, and a type that
         * matches none of the four codes leaves all four unmarked.
         */
        public void setType(int type) {
            setImageSelect(imgAll, type == ALL);
            setImageSelect(imgIn, type == INCOMING);
            setImageSelect(imgOut, type == OUTGOING);
            setImageSelect(imgMiss, type == MISSED);
        }

        /**
         * Both icons come from the theme through creatImage; without a theme the bundled check
         * images are used.
         */
        private void setImageSelect(ImageView image, boolean isSelect) {
            if (creatImage == null) {
                image.setImageResource(isSelect ? R.drawable.checked : R.drawable.check);
            } else if (isSelect) {
                // Glide loads the themed icon into the image asynchronously, by the name given to
                // getIcon, while the bundled branch above sets the drawable resource directly.
                Glide.with(getContext()).load(creatImage.getIcon("icon_selected")).into(image);
            } else {
                Glide.with(getContext()).load(creatImage.getIcon("icon_un_select")).into(image);
            }
        }
    }
}
