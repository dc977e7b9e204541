/*
 * Shows the contacts of one group as a sorted list and lets the user remove, call or text each
 * member, add members, or go back. The host must call setContactGroup and setiControlMain before
 * the view is created, because initViews binds nothing when the group is null. onCreateView builds
 * either a themed view or the bundled layout, then initViews fills the title, adapter and buttons.
 * After a removal the group is reloaded by id from UtilsContacts and the adapter's list is
 * replaced, so the field and the list stay in step.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.ContactsAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactGroup;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

import java.io.File;

public class ShowListGroupFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView tvName;
    /**
     * Group being shown. After each removal it is replaced by the freshly loaded group with the
     * same id, so later clicks on add use the current members.
     */
    private ContactGroup contactGroup;
    /**
     * Host callback set from outside. Item taps and the back button do nothing while it is null.
     */
    private IControlMain iControlMain;
    private ContactsAdapter contactsAdapter;
    private UtilsContacts utilsContacts;
    private ImageView btnAdd;
    private ImageView btnBack;
    private UtilShareFrefence utilShareFrefence;

    /**
     * Call this before the fragment's view is created. initViews reads this field once, so setting
     * it later does not update a view that is already built.
     */
    public void setContactGroup(ContactGroup contactGroup) {
        this.contactGroup = contactGroup;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        // The theme is used only when USE_THEME is true and PATH_THEME is non-empty. For example,
        // USE_THEME true with PATH_THEME "" still inflates the bundled layout.
        if (!utilShareFrefence.getBoolen("USE_THEME", false) || utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
        } else {
            try {
                // The themed layout is read from PATH_THEME/data/fragment_group_list.xml.
                CreateView createView = new CreateView(getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "fragment_group_list.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
            }
        }
        initViews(view);
        return view;
    }

    @Override
    protected void initViews(View view) {
        // With no group set, it returns before any widget is bound. The screen then shows no
        // title, an empty list and buttons that do nothing.
        if (contactGroup == null) return;
        tvName = (TextView) view.findViewById(R.id.name_group);
        tvName.setText(contactGroup.getTitle());
        utilsContacts = UtilsContacts.getInstance(getContext());
        btnAdd = (ImageView) view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        // The adapter receives the group's contacts already sorted. DISPLAY_GROUP selects the
        // adapter's group mode.
        contactsAdapter = new ContactsAdapter(UtilsContacts.sortListContact(contactGroup.getContactList()), getContext());
        contactsAdapter.setACTION(ContactsAdapter.DISPLAY_GROUP);
        contactsAdapter.setiContactsAdapter(new ContactsAdapter.IContactsAdapter() {
            @Override
            public void itemViewOnclick(Contact contact) {
                if (iControlMain != null) iControlMain.showInforContact(contact);
            }

            @Override
            public void deleteContact(Contact contact) {

            }

            @Override
            public void editContact(Contact contact) {

            }

            @Override
            public void removeContact(Contact contact) {

                // The removal does not update the local group object, so the group list is scanned
                // for a matching id. That group replaces the field and its sorted contacts are
                // pushed to the adapter. If no id matches, both keep their old state.
                utilsContacts.removeContactFromGroup(contact, contactGroup);
                for (ContactGroup cg : utilsContacts.getContactGroupList()) {
                    if (cg.getId().equals(contactGroup.getId())) {
                        contactGroup = cg;
                        contactsAdapter.setContacts(UtilsContacts.sortListContact(contactGroup.getContactList()));
                        break;
                    }
                }
            }

            @Override
            public void callTo(Contact contact) {
                // A contact with no phone numbers gets a toast instead. Otherwise only the first
                // stored number is used, both here and for SMS.
                if (contact.getContactPhones().size() <= 0) {
                    Toast.makeText(getContext(), "Can't call to " + contact.getName(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_CALL places the call directly rather than opening the dialer, which needs
                // the CALL_PHONE permission at run time.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.getContactPhones().get(0).getNumBer()));
                startActivity(callIntent);
            }

            @Override
            public void smsTo(Contact contact) {
                if (contact.getContactPhones().size() <= 0) {
                    Toast.makeText(getContext(), "Can't sms to " + contact.getName(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // An sms: URI built with Uri.fromParts encodes the number, and ACTION_VIEW hands
                // it to a messaging app.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.fromParts("sms", contact.getContactPhones().get(0).getNumBer(), null));
                startActivity(smsIntent);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(contactsAdapter);
        btnBack = (ImageView) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_show_group;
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
    public void onClick(View v) {
        // Routes clicks from the add and back buttons by view id. Clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.btn_add:
                // Passes the current group, including any refresh after a removal, to the host's
                // selection callback.
                iControlMain.showSelectContackFragment(contactGroup);
                break;
            case R.id.btn_back:
                if (iControlMain != null)
                    iControlMain.onBackPress();
                break;
        }
    }

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }
}
