/*
 * Lists contact groups in a vertical list with sticky headers and lets the user open, rename,
 * delete, text or create groups, reporting navigation to an IControlMain host. The layout is built
 * from a theme folder when one is set in shared preferences and falls back to the bundled layout,
 * as in the favorites screen. Unlike that screen, the icon paths here come only from setters. A
 * long press opens a three-option dialog whose chosen index selects delete, rename or SMS to all.
 * Each group change goes through UtilsContacts, and the adapter is then reloaded from
 * getContactGroupList. Creating a group picks the account directly when exactly one exists and
 * otherwise asks the user to choose.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.GroupAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactAccount;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactGroup;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilDialog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsPermission;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.File;
import java.util.List;

public class GroupFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;

    private ImageView addGroup;
    private GroupAdapter groupAdapter;
    private UtilsContacts utilsContacts;
    private IControlMain iControlMain;
    private ImageView btnBack;
    private View btnShowFavorites;
    private UtilDialog utilDialog;
    private String pathIcon1 ="";
    private String pathIcon2="";
    private String title="";
    private UtilShareFrefence utilShareFrefence;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        View view;
        // The theme is used only when USE_THEME is true and PATH_THEME is non-empty; the themed
        // file is group_fragment.xml, while the fallback is R.layout.fragment_group.
        if(utilShareFrefence.getBoolen("USE_THEME",false)&&!utilShareFrefence.getString("PATH_THEME","").equals("")){
            try {
                CreateView createView = new CreateView(getContext(),utilShareFrefence.getString("PATH_THEME","")+ File.separator+"data"+File.separator+"group_fragment.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
            }

        }else {
            view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
        }
        // initViews needs recycle_view_group, btn_add and btn_back in whichever layout was built;
        // btn_show_favorites is optional.
        initViews(view);

        return view;
    }

    @Override
    protected void initViews(View view) {
        utilDialog = UtilDialog.getInstance();
        recyclerView =(RecyclerView)view.findViewById(R.id.recycle_view_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        utilsContacts=UtilsContacts.getInstance(getContext());

        // The adapter starts with the group list as it is now; later changes reach it only through
        // setContactGroups.
        groupAdapter = new GroupAdapter(getContext(),utilsContacts.getContactGroupList());
        groupAdapter.setiGroupAdapter(new GroupAdapter.IGroupAdapter() {
            @Override
            public void itemViewOnclick(ContactGroup contactGroup) {
                if(iControlMain!=null){
                    iControlMain.showListGroup(contactGroup);
                }

            }

            @Override
            public void itemViewOnLongClick(final ContactGroup contactGroup) {
                // The order of these labels must match the case indices below: 0 deletes, 1
                // renames and 2 texts the whole group.
                String[] s = {"Delete","Change name","SMS to all"};
                utilDialog.showListButton(getContext(), contactGroup.getTitle(), s, new UtilDialog.IshowListButton() {
                    @Override
                    public void itemOnClick(int whitch) {
                        switch (whitch){
                            case 0:
                                deleteGroup(contactGroup);
                                break;
                            case 1:
                                changeName(contactGroup);
                                break;
                            case 2:
                                sentSmsToAll(contactGroup);
                                break;
                        }
                    }
                });
            }

            @Override
            public void showFavorites() {
                if(iControlMain!=null){
                    iControlMain.showFavoritesFragment();
                }
            }
        });
        recyclerView.setAdapter(groupAdapter);
        // The decoration draws its sticky headers from groupAdapter, so it must wrap the same
        // adapter the list shows.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(groupAdapter);
        recyclerView.addItemDecoration(headersDecor);

        addGroup =(ImageView)view.findViewById(R.id.btn_add);
        addGroup.setOnClickListener(this);
        btnBack=(ImageView)view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnShowFavorites = view.findViewById(R.id.btn_show_favorites);
        if(btnShowFavorites!=null){
            btnShowFavorites.setOnClickListener(this);
        }
    }

    /**
     * An empty group gets a toast. Otherwise it builds one smsto: URI with each contact's first
     * number added after a semicolon and skips contacts without phones. For example, two contacts
     * with numbers A and B give smsto:;A;B. A group whose contacts all lack phones still opens
     * with just smsto:.
     */
    private void sentSmsToAll(ContactGroup contactGroup) {
        if(contactGroup.getContactList().size()<=0){
            Toast.makeText(getContext(), "No contact", Toast.LENGTH_SHORT).show();
        }else {
            String smsToall = "smsto:";
            for(Contact contact : contactGroup.getContactList()){
                if (contact.getContactPhones().size()>0){
                    smsToall +=";"+contact.getContactPhones().get(0).getNumBer();
                }

            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(smsToall)));
        }

    }

    /**
     * The group is deleted only from the dialog's OK callback, and the list is reloaded afterwards
     * so the adapter drops it.
     */
    private void deleteGroup(final ContactGroup contactGroup) {
        utilDialog.showAlerDialog(getContext(), getString(R.string.delete_group), "You wan't delete this group?", new UtilDialog.IshowAlerDialog() {
            @Override
            public void okOnClick() {
                utilsContacts.deleteContactGroup(contactGroup);
                groupAdapter.setContactGroups(utilsContacts.getContactGroupList());
            }
        });
    }

    private void changeName(final ContactGroup contactGroup) {
        utilDialog.showDialogInput(getContext(), getString(R.string.change_name), contactGroup.getTitle(), new UtilDialog.IshowDialogInput() {
            @Override
            public void okOnClick(String text) {
                // An empty name only shows a toast and changes nothing.
                if(text.equals("")){
                    Toast.makeText(getContext(), "Input group name", Toast.LENGTH_SHORT).show();
                }else {
                    // The title is set on the passed group object before it is saved, so that
                    // object changes even before the list is reloaded.
                    contactGroup.setTitle(text);
                    utilsContacts.updateContactGroup(contactGroup);
                    groupAdapter.setContactGroups(utilsContacts.getContactGroupList());
                }
            }
        });

    }

    @Override
    public String getPathIcon1() {
        // Returns whatever setPathIcon1 last stored, "" by default.
        return pathIcon1;
    }

    public void setPathIcon1(String pathIcon1) {
        this.pathIcon1 = pathIcon1;
    }

    @Override
    public String getPathIcon2() {
        return pathIcon2;
    }

    public void setPathIcon2(String pathIcon2) {
        this.pathIcon2 = pathIcon2;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected int getLayout() {

        return R.layout.fragment_group;
    }

    @Override
    public int getIcon1() {
        return R.drawable.tab_contact_group;
    }

    @Override
    public int getIcon2() {
        return R.drawable.tab_contact_gourp2;
    }

    @Override
    public String getTitle() {
        return "Group";
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base class; the list is refreshed only by the actions above.
        super.onResume();
    }
    public void setiControlMain(IControlMain iControlMain){
        this.iControlMain=iControlMain;
    }

    @Override
    public void onClick(View view) {
        // Each button id here must match the ids looked up in initViews; btn_show_favorites does
        // the same as the adapter's showFavorites callback.
        switch (view.getId()){
            case R.id.btn_add:
                // Without account read permission, a request with code 3654 is sent, and
                // MainActivity calls createGroup once it is granted.
                if (!UtilsPermission.checkReadAcount(getContext())){
                    UtilLog.log("checkReadAcount FALSE");
                    UtilsPermission.requestReadAcount(getActivity(),3654);
                }else {
                    UtilLog.log("checkReadAcount OK");
                    createGroup();
                }
                break;
            case R.id.btn_back:
                if(iControlMain!=null){
                    iControlMain.onBackPress();
                }
                break;
            case R.id.btn_show_favorites:
                if(iControlMain!=null){
                    iControlMain.showFavoritesFragment();
                }
                break;
        }
    }

    public void createGroup() {
        // The dialog labels are account types, and the chosen index maps straight back into
        // contactAccounts. For example, with two accounts, tapping the second label uses
        // contactAccounts.get(1). With exactly one account, no chooser is shown.
        final List<ContactAccount> contactAccounts = UtilsContacts.getListAccount(getContext());
        Log.d("createGroup", "contactAccounts" + contactAccounts.size());
        if (contactAccounts.size() == 1) {
            createGroupWithAccount(contactAccounts.get(0));
        } else {
            String[] s = new String[contactAccounts.size()];
            for (int i = 0; i < contactAccounts.size(); i++) {
                s[i] = contactAccounts.get(i).getType();
            }
            utilDialog.showListButton(getContext(), getString(R.string.creat_contact), s, new UtilDialog.IshowListButton() {
                @Override
                public void itemOnClick(int whitch) {

                        createGroupWithAccount(contactAccounts.get(whitch));

                }
            });


        }
    }

    /**
     * After the user enters a name, it builds a group with an empty first field, the account's
     * name and type, and the typed text as its title. It saves the group under that account and
     * then reloads the adapter.
     */
    private void createGroupWithAccount(final ContactAccount contactAccount) {
        utilDialog.showDialogInput(getContext(), getString(R.string.creat_contact_group), "", new UtilDialog.IshowDialogInput() {
            @Override
            public void okOnClick(String s) {
                ContactGroup contactGroup = new ContactGroup("",contactAccount.getName(),contactAccount.getType(),s);
                utilsContacts.creatContactGroup(contactGroup,contactAccount);
                groupAdapter.setContactGroups(utilsContacts.getContactGroupList());
            }
        });
    }
}
