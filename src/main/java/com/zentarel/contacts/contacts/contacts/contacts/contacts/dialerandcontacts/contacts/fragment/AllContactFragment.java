/*
 * Tab fragment that lists all contacts in a fast-scroll list with alphabetical sticky headers, a
 * search box and buttons for adding a contact, opening groups and opening settings. When a theme
 * is enabled, the layout is built from the theme's XML file and the theme's images and colours are
 * used; otherwise the bundled layout is used. Navigation and calling go through the IControlMain
 * host, which must be set with setiControlMain. Contacts come from the UtilsContacts singleton and
 * are reloaded after a delete and on every resume.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.ContactsAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class AllContactFragment extends BaseFragment implements View.OnClickListener,SearchView.OnQueryTextListener {

    private IndexFastScrollRecyclerView recyclerView ;
    private ContactsAdapter contactsAdapter ;
    private ImageView btnAddContact ;

    private int PICK_CONTACT_REQUEST =102 ;


    private ArrayList<Object> mAlphabetItems;
    private SearchView searchView ;

    private IControlMain iControlMain ;

    private EditText inputSearchView ;

    private UtilsContacts utilsContacts ;

    private LinearLayout btnShowGroup ;


    private LinearLayout btnShowSetting ;

    private CreatImage creatImage ;

    private String pathIcon1 = "";
    private String pathIcon2 = "";
    private UtilShareFrefence utilShareFrefence ;

    /**
     * Host callbacks; while this is null, the clicks that navigate or open settings do nothing.
     */
    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        utilShareFrefence = UtilShareFrefence.getInstance(getContext()) ;
        View view = null ;
        // Build the layout from the active theme, falling back to the bundled layout
        if (utilShareFrefence.getBoolen("USE_THEME",false) && !utilShareFrefence.getString("PATH_THEME","").equals("")){
            try {
                CreateView createView = new CreateView(getContext(),utilShareFrefence.getString("PATH_THEME","")+ File.separator+"data"+File.separator+"fragment_all_contact.xml") ;
                view = createView.getView();
                // creatImage is set only after the themed view is built successfully, so a null
                // creatImage means "no theme" throughout the fragment: default index colours and
                // empty icon paths.
                creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME",""));
            }catch (Exception e){
                e.printStackTrace();
                // Any failure while building the themed layout falls back to the bundled layout,
                // so the fragment still shows.
                view = LayoutInflater.from(container.getContext()).inflate(getLayout(),container,false);
            }
        }else {
            view  = LayoutInflater.from(container.getContext()).inflate(getLayout(),container,false);
        }
        initViews(view);
        return view;
    }


    @Override
    protected void initViews(View view) {

        utilsContacts = UtilsContacts.getInstance(getContext()) ;

        contactsAdapter = new ContactsAdapter(utilsContacts.getContactList(),getContext()) ;


        RelativeLayout layout_fastscroll = (RelativeLayout) view.findViewById(R.id.layout_fastscroll);
        // The fast-scroll list comes from its own layout and is added to the layout_fastscroll
        // container, so the outer layout (bundled or themed) only needs that container.
        recyclerView = (IndexFastScrollRecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.item_fast_scroll_recycleview,layout_fastscroll,false);

        // Must run after recyclerView is assigned, because it styles the index bar on that
        // instance.
        initialiseUI() ;

        layout_fastscroll.addView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        recyclerView.setAdapter(contactsAdapter);

        // Headers are drawn from the same adapter that supplies the rows, so the header grouping
        // follows the current contact list.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(contactsAdapter);
        recyclerView.addItemDecoration(headersDecor);

        contactsAdapter.setiContactsAdapter(new ContactsAdapter.IContactsAdapter() {
            @Override
            public void itemViewOnclick(Contact contact) {

                if (iControlMain != null ){
                    iControlMain.showInforContact(contact);
                }

            }

            @Override
            public void deleteContact(Contact contact) {

                // After the delete, the full list is reloaded from UtilsContacts, so the adapter
                // never keeps the removed contact.
                utilsContacts.deleteContact(contact);

                contactsAdapter.setContacts(utilsContacts.getContactList());
            }

            @Override
            public void removeContact(Contact contact) {

            }

            @Override
            public void editContact(Contact contact) {
                if (iControlMain != null){
                    iControlMain.showEditContact(contact);
                }

            }

            @Override
            public void callTo(Contact contact) {
                // Only the first stored number is used; a contact with no numbers gets a toast
                // instead.
                if (contact.getContactPhones().size() <=0){
                    Toast.makeText(getContext(),"Can't call to "+contact.getName(),Toast.LENGTH_SHORT).show();
                }else {
                    iControlMain.showLayoutCall(contact.getContactPhones().get(0).getNumBer());
                }
            }

            @Override
            public void smsTo(Contact contact) {
                if (contact.getContactPhones().size() <=0){
                    Toast.makeText(getContext(),"Can't sms to "+contact.getName(),Toast.LENGTH_SHORT).show();
                }else {
                    // Opens the default messaging app through an sms: URI built from the first
                    // number.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms",contact.getContactPhones().get(0).getNumBer(),null)));
                }
            }
        });

        btnAddContact = (ImageView) view.findViewById(R.id.btn_add);
        btnAddContact.setOnClickListener(this);

        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setQueryHint("Search ...");
        searchView.setOnQueryTextListener(this);

        inputSearchView = (EditText) view.findViewById(R.id.input_search_view);

        // The plain text field is optional in the layout; when present, every keystroke goes
        // through onQueryTextChange, so it filters the list the same way as the SearchView.
        if (inputSearchView != null){
            inputSearchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    UtilLog.log("inputSearchView: "+s);
                    onQueryTextChange(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        btnShowGroup = view.findViewById(R.id.btn_show_group);
        btnShowGroup.setOnClickListener(this);


        // Optional in the layout, like the input field above, so it is null-checked before its
        // listener is set.
        btnShowSetting = view.findViewById(R.id.btn_show_setting);

        if (btnShowSetting != null){
            btnShowSetting.setOnClickListener(this);
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list on every resume so the fragment shows contacts added or edited on other
        // screens.
        if (contactsAdapter != null && utilsContacts != null){
            contactsAdapter.setContacts(utilsContacts.getContactList());
        }

    }

    protected void initialiseUI(){
        // Without a theme, the index bar is light grey with #00bdf4 letters. With a theme, the bar
        // is white and the letters use the theme's color_fast_scroll value, falling back to
        // #00bdf4 if that value is empty.
        String color = "#e0dfdf" ;
        String colorText = "" ;
        if (creatImage != null){
            colorText = creatImage.getNameIcon("color_fast_scroll") ;
            color = "#ffffff" ;

        }
        recyclerView.setIndexTextSize(12);

        recyclerView.setIndexBarColor(color);

        recyclerView.setIndexBarCornerRadius(16);

        recyclerView.setIndexBarTransparentValue(0.4f);

        recyclerView.setIndexbarMargin(0);

        recyclerView.setIndexbarWidth(48);

        recyclerView.setPreviewPadding(0);

        if (colorText != null && !colorText.equals("")){
            recyclerView.setIndexBarTextColor(colorText);
        }else {
            recyclerView.setIndexBarTextColor("#00bdf4");
        }

        recyclerView.setIndexBarVisibility(true);
        recyclerView.setIndexbarHighLateTextColor("#ffffff");
        recyclerView.setIndexBarHighLateTextVisibility(true);
    }

    /**
     * Themed tab icon path, or "" when no theme is active; getIcon1/getIcon2 supply the bundled
     * drawables.
     */
    @Override
    public String getPathIcon1() {
        if (creatImage != null){
            return creatImage.getIcon("icon_fragment_contact1");
        }
        return "";
    }

    @Override
    public String getPathIcon2() {
        if (creatImage != null){
            return creatImage.getIcon("icon_fragment_contact2");
        }
        return "";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_all_contact;
    }

    @Override
    public int getIcon1() {
        return R.drawable.tab_contact_list;
    }

    @Override
    public int getIcon2() {
        return R.drawable.tab_contact_list2;
    }

    @Override
    public String getTitle() {
        return "Contacts";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add:{
                addContact();
            }
            break;
            case R.id.btn_show_group:{
                if (iControlMain != null){
                    iControlMain.showGroupFragment();
                }
            }
            break;
            case R.id.btn_show_setting:{
                // The popup's settings action calls iControlMain without a check, so the popup
                // only opens once a host is set.
                if (iControlMain != null){
                    showOption();
                }
            }
            break;
            default:break;
        }
    }

    private void showOption(){
        PopupMenu popup = new PopupMenu(getContext(), btnShowSetting);
        popup.getMenuInflater().inflate(R.menu.popup_option_search, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_setting:{
                        iControlMain.showSettingFragment();
                    }
                    break;
                    default:break;
                }
                return true;
            }
        });
        popup.show();
    }

    private String title = "";

    public void setTitle(String title){
        this.title = title ;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void addContact(){
        if (iControlMain != null){
            iControlMain.creatContact();
        }
    }


    public void resetSearchContact(){

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView handle submission its default way; filtering happens
        // only on text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {


        // Can run before initViews has built the adapter; false reports that the change was not
        // handled.
        if (contactsAdapter == null){
            return false ;
        }

        UtilLog.log("onQueryTextChange: "+newText);

        // TextUtils.isEmpty treats null and "" alike, so both become an empty filter string
        // instead of passing null to the filter.
        if (TextUtils.isEmpty(newText)) {
            contactsAdapter.getFilter().filter("");

        } else {
            contactsAdapter.getFilter().filter(newText);
        }

        return true;
    }
}
