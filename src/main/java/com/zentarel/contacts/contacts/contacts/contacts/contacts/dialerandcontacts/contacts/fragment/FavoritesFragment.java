/*
 * Shows the user's favorite contacts in a vertical list, with an empty-state view when there are
 * none, and passes list actions such as open, edit and call up to an IControlMain host.
 * onCreateView first tries to build the layout from a theme folder named in shared preferences and
 * falls back to the bundled layout on any exception. It then hands the view to initViews, which
 * wires the adapter and buttons. Each change to the favorites goes through UtilsContacts, then
 * reloads the adapter from getListFavorites and re-runs checkEmpty so the empty view stays in
 * step. The Edit button toggles the adapter's delete mode and hides Add while that mode is on.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.ContactsFavoritesAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

import java.io.File;

public class FavoritesFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView recyclerView;
    private View tvEmpty;
    private ContactsFavoritesAdapter contactsAdapter;
    private IControlMain iControlMain;
    private ImageView btnAdd;
    private TextView btnEdit;
    private UtilsContacts utilsContacts;
    private View btnBack;
    /**
     * Set only when the themed layout is built without error; while it is null, getPathIcon1 and
     * getPathIcon2 return "".
     */
    private CreatImage creatImage;
    private String pathIcon1 ="";
    private String pathIcon2="";
    private String title="";
    private UtilShareFrefence utilShareFrefence;

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        View view;
        // The theme is used only when USE_THEME is true and PATH_THEME is non-empty; the layout
        // file is then read from <PATH_THEME>/data/fragment_favorites.xml.
        if(utilShareFrefence.getBoolen("USE_THEME",false)&&!utilShareFrefence.getString("PATH_THEME","").equals("")){
            try {
                CreateView createView = new CreateView(getContext(),utilShareFrefence.getString("PATH_THEME","")+ File.separator+"data"+File.separator+"fragment_favorites.xml");
                view = createView.getView();
                // Assigned after the themed view is built, so if CreateView throws, this line is
                // skipped and creatImage keeps its earlier value.
                creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME",""));
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
            }

        }else {
            view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
        }
        // initViews looks up views by id in whichever layout was built, so a themed layout needs
        // recycle_view, tv_empty, btn_add and btn_edit; btn_back is optional.
        initViews(view);
        return view;
    }

    @Override
    protected void initViews(View view) {
        utilsContacts=UtilsContacts.getInstance(getContext());
        recyclerView = (RecyclerView)view.findViewById(R.id.recycle_view);
        tvEmpty = view.findViewById(R.id.tv_empty);
        // The adapter starts with the favorites list as it stands now; later changes reach it only
        // through setContacts.
        contactsAdapter = new ContactsFavoritesAdapter(getContext(), utilsContacts.getListFavorites());
        UtilLog.log("returnListContactSelected onCreateView"+utilsContacts.getListFavorites().size());
        contactsAdapter.setACTION(ContactsFavoritesAdapter.DISPLAY_GROUP);
        contactsAdapter.setiContactsAdapter(new ContactsFavoritesAdapter.IContactsAdapter() {
            @Override
            public void itemViewOnclick(Contact contact) {

                if (iControlMain!=null){
                    iControlMain.showInforContact(contact);
                }

            }

            @Override
            public void deleteContact(Contact contact) {
                    // deleteContact removes the contact itself through UtilsContacts, not just its
                    // favorite mark, then reloads the favorites list.
                    utilsContacts.deleteContact(contact);
                    contactsAdapter.setContacts(utilsContacts.getListFavorites());
                    checkEmpty();

            }

            @Override
            public void editContact(Contact contact) {
                iControlMain.showEditContact(contact);
            }

            @Override
            public void removeContact(Contact contact) {
                // Unlike deleteContact, this only drops the favorite mark; the contact itself is
                // kept.
                utilsContacts.removeContactFromFavorites(contact);
                contactsAdapter.setContacts(utilsContacts.getListFavorites());
                checkEmpty();
            }

            @Override
            public void callTo(Contact contact) {
                // A contact with no phone numbers gets a toast; otherwise the first number in its
                // list is dialed through the host.
                if (contact.getContactPhones().size()<=0){
                    Toast.makeText(getContext(), "Can't call to "+contact.getName(), Toast.LENGTH_SHORT).show();

                }else {
                    iControlMain.showLayoutCall(contact.getContactPhones().get(0).getNumBer());
                }
            }

            @Override
            public void smsTo(Contact contact) {
                if (contact.getContactPhones().size()<=0){
                    Toast.makeText(getContext(), "Can't sms to "+contact.getName(), Toast.LENGTH_SHORT).show();

                }else {
                    // Builds an sms: URI from the first phone number and lets ACTION_VIEW open
                    // whatever app handles it.
                    startActivity( new Intent( Intent.ACTION_VIEW, Uri.fromParts( "sms", contact.getContactPhones().get(0).getNumBer(), null)));

                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(contactsAdapter);
        // Run once here so the first display already shows the empty view when there are no
        // favorites.
        checkEmpty();
        btnAdd = (ImageView)view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);

        btnEdit = (TextView)view.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        btnBack=view.findViewById(R.id.btn_back);
        // The back button may be absent from the layout, so it is wired only if found.
        if(btnBack!=null){
            btnBack.setOnClickListener(this);
        }
    }

    /**
     * Guards against being called before initViews has set the adapter and empty view; zero items
     * shows tvEmpty and hides the list, any other count does the reverse.
     */
    private void checkEmpty() {
        if (contactsAdapter == null || tvEmpty == null) return;
        if (contactsAdapter.getItemCount() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_favorites;
    }

    @Override
    public String getPathIcon1() {
        // With no themed image source, an empty path is returned.
        if(creatImage==null){
            return "";
        }
        return creatImage.getIcon("icon_fragment_favorites1");
    }

    @Override
    public String getPathIcon2() {
        if(creatImage==null){
            return "";
        }
        return creatImage.getIcon("icon_fragment_favorites2");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getIcon1() {
        return R.drawable.tab_favorite;
    }

    @Override
    public int getIcon2() {
        return R.drawable.tab_favorite2;
    }

    @Override
    public String getTitle() {
        return "Favorites";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_add:
                if (iControlMain!=null){
                    iControlMain.showSelectContackFavorites();
                }
                break;
            case R.id.btn_edit:
                // Each tap flips delete mode: on, the label reads Done and Add is hidden; off, it
                // reads Edit and Add is shown again.
                if(contactsAdapter.isDELETE()){
                    contactsAdapter.setDELETE(false);
                    btnEdit.setText("Edit");
                    btnAdd.setVisibility(View.VISIBLE);

                }else {
                    contactsAdapter.setDELETE(true);
                    btnEdit.setText("Done");
                    btnAdd.setVisibility(View.INVISIBLE);

                }
                break;
            case R.id.btn_back:
                if(iControlMain!=null){
                    iControlMain.onBackPress();
                }
                break;
        }
    }
}
