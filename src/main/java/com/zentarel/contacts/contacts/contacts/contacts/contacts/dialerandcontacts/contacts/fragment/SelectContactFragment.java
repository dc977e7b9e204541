/*
 * Shows every contact from UtilsContacts as a checkable list, pre-ticks the ones whose IDs match
 * the list given to setContactList, and passes the ticked contacts to ISelectContactFragment when
 * Done is pressed. The host must call setContactList before the view is created, because initViews
 * builds the adapter from that list at once, and a null list fails in the loop in checkExits.
 * onCreateView picks a themed or bundled layout, then initViews wires the buttons and the adapter.
 * The field all is kept in step both by the adapter's selection callback and by the select-all
 * button.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.ContactsAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectContactFragment extends BaseFragment implements View.OnClickListener {
    private static final int SELECT_FOR_FAVOTITES = 97;
    private static final int SELECT_FOR_GROUP = 98;
    /**
     * Receives the ticked contacts on Done; it is only called when iControlMain is also set.
     */
    private ISelectContactFragment iSelectContactFragment;
    private IControlMain iControlMain;
    private LinearLayout btnCanel;
    private LinearLayout btnDone;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private ContactsAdapter contactsAdapter;
    private UtilsContacts utilsContacts;
    private List<Contact> contactXList;
    private ImageView btnSelectAll;
    /**
     * True when every row is ticked, set either by the adapter callback or by the select-all
     * button; it decides whether the next select-all click clears or ticks everything.
     */
    private boolean all;
    /**
     * Non-null only when the themed layout loaded without an exception, since it is assigned last
     * in the try block; when set, icons come from theme image files through Picasso instead of
     * drawables.
     */
    private CreatImage creatImage;
    private UtilShareFrefence utilShareFrefence;

    /**
     * Contacts in this list are matched by ID and shown pre-ticked; it is read once, in initViews
     * through getContactNoSelect.
     */
    public void setContactList(List<Contact> contactXList) {
        this.contactXList = contactXList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        // Build the view from the active theme's layout file, falling back to the bundled layout
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView createView = new CreateView(getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "fragment_select_contact.xml");
                view = createView.getView();
                creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
            }
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
        }
        initViews(view);
        return view;
    }

    /**
     * Does nothing when no host controller has been set.
     */
    public void onBack() {
        if (iControlMain != null) {
            iControlMain.onBackPress();
        }
    }

    @Override
    protected void initViews(View view) {
        // Must be assigned before the adapter is built below, because getContactNoSelect reads
        // from it.
        utilsContacts = UtilsContacts.getInstance(getContext());
        btnCanel = view.findViewById(R.id.btn_canel);
        btnDone = view.findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        btnCanel.setOnClickListener(this);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.add_contact));
        btnSelectAll = view.findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recycle_view);
        contactsAdapter = new ContactsAdapter(getContactNoSelect(), getContext());
        if (creatImage != null        ) {
            Picasso.with(getContext()).load(CreatImage.getImageFile(getContext(), creatImage.getNameIcon("icon_select_all"))).resize(300,300).centerInside().into(btnSelectAll);
        }
        // Done is enabled as soon as at least one row is ticked, and the icon flips to un-select
        // when all rows are ticked; for example, flags [true, false] enable Done and set all to
        // false. An empty list counts as all selected and none selected at once, so Done is
        // disabled while all becomes true.
        contactsAdapter.setiContactSelect(new ContactsAdapter.IContactSelect() {
            @Override
            public void selected(List<Boolean> contactSelected, List<Contact> contacts) {
                btnDone.setEnabled(!notSetlected(contactSelected));
                if (selectedAll(contactSelected)) {
                    if (creatImage != null) {
                        Picasso.with(getContext()).load(CreatImage.getImageFile(getContext(), creatImage.getNameIcon("icon_un_select_all"))).resize(300,300).centerInside().into(btnSelectAll);
                    } else {
                        btnSelectAll.setImageResource(R.drawable.un_selected);
                    }
                    all = true;
                } else {
                    if (creatImage != null) {
                        Picasso.with(getContext()).load(CreatImage.getImageFile(getContext(), creatImage.getNameIcon("icon_select_all"))).resize(300,300).centerInside().into(btnSelectAll);
                    } else {
                        btnSelectAll.setImageResource(R.drawable.select_all);
                    }
                    all = false;
                }
            }
        });
        // Puts the adapter in checkbox-selection mode, which is what produces the callbacks above.
        contactsAdapter.setACTION(ContactsAdapter.SELECT);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(contactsAdapter);
    }

    /**
     * Returns false at the first unticked flag; an empty list yields true.
     */
    private boolean selectedAll(List<Boolean> contactSelected) {
        for (Boolean isSelected : contactSelected) {
            if (!isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false at the first ticked flag, so true means nothing is ticked; an empty list also
     * yields true.
     */
    private boolean notSetlected(List<Boolean> contactSelected) {
        for (Boolean isSelected : contactSelected) {
            if (isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the select flag on each contact that utilsContacts returns and keeps their order; for
     * example, with full-list IDs 1, 2, 3 and contactXList holding ID 3, only the third is ticked.
     */
    private List<Contact> getContactNoSelect() {
        List<Contact> contactList = new ArrayList<>();
        for (Contact contact : utilsContacts.getContactList()) {
            if (checkExits(contact, contactXList)) {
                contact.setSelect(true);
            } else {
                contact.setSelect(false);
            }
            contactList.add(contact);
        }
        return contactList;
    }

    /**
     * Compares IDs with equals in a linear scan, so preselection costs one pass over contactList
     * for every contact.
     */
    private boolean checkExits(Contact contact, List<Contact> contactList) {
        for (Contact ct : contactList) {
            if (ct.getID().equals(contact.getID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_select_contact;
    }

    /**
     * This screen supplies no icons or title, so these overrides return 0 or null.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_canel:
                if (iControlMain != null) {
                    iControlMain.onBackPress();
                }
                break;
            case R.id.btn_done:
                UtilLog.log("btn_done click");
                // Sends the adapter's ticked contacts back only when both callbacks are set;
                // otherwise the click is only logged.
                if (iControlMain != null && iSelectContactFragment != null) {
                    iSelectContactFragment.returnListContactSelected(contactsAdapter.getContacSelected());
                    UtilLog.log("btn_done click end");
                }
                break;
            case R.id.btn_select_all:
                // Selecting all also enables Done and clearing all disables it. Checks changed one
                // by one in the adapter update the icon, the all flag and the Done button.
                if (all) {
                    contactsAdapter.setUnselectAll();
                    if (creatImage != null) {
                        Picasso.with(getContext()).load(CreatImage.getImageFile(getContext(), creatImage.getNameIcon("icon_select_all"))).resize(300,300).centerInside().into(btnSelectAll);
                    } else {
                        btnSelectAll.setImageResource(R.drawable.select_all);
                    }
                    all = false;
                    btnDone.setEnabled(false);
                } else {
                    contactsAdapter.setSelectAll();
                    if (creatImage != null) {
                        Picasso.with(getContext()).load(CreatImage.getImageFile(getContext(), creatImage.getNameIcon("icon_un_select_all"))).resize(300,300).centerInside().into(btnSelectAll);
                    } else {
                        btnSelectAll.setImageResource(R.drawable.un_selected);
                    }
                    all = true;
                    btnDone.setEnabled(true);
                }
                break;
        }
    }

    /**
     * Supplies the back navigation used by Cancel and onBack.
     */
    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    /**
     * Must be set before Done is pressed, or the selection is never delivered.
     */
    public void setiSelectContactFragment(ISelectContactFragment iSelectContactFragment) {
        this.iSelectContactFragment = iSelectContactFragment;
    }

    /**
     * Implemented by the caller to receive the contacts that were ticked when Done was pressed.
     */
    public interface ISelectContactFragment {
        void returnListContactSelected(List<Contact> contacts);
    }
}
