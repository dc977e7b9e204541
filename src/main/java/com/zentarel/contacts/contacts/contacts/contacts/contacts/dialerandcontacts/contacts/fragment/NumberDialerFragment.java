/*
 * Builds a speed-dial screen: a three-by-three grid of key tiles, each showing the contact
 * assigned to its key, plus a searchable contact list that slides in to pick a contact for a
 * tapped key. initViews wraps each KeyNumber from UtilsKeyNumber in a KeyNumberView and places the
 * first nine into three rows. Tapping a tile records it in touched and fades in the list. Choosing
 * a contact writes it to that key and refreshes its tile. onResume refreshes every tile, and the
 * hosting code calls onBack so the back key closes an open list first.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.ChooseContactAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.KeyNumber;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsKeyNumber;

import java.util.ArrayList;
import java.util.List;

public class NumberDialerFragment extends BaseFragment implements View.OnClickListener {

    private ImageView btnBack;
    private LinearLayout dialerRow1;
    private LinearLayout layoutChooseList;
    private LinearLayout layoutChooseList2;
    private LinearLayout dialerRow2;
    private LinearLayout dialerRow3;
    private IControlMain iControlMain;
    private ImageView btnSearch;
    private EditText edSearch;
    private RecyclerView recyclerView;
    private ChooseContactAdapter contactsAdapter;
    /**
     * Key whose tile opened the contact list; set when the list is shown and cleared when it is
     * hidden, so a pick only lands on the key tapped in that session.
     */
    private KeyNumber touched;
    private List<KeyNumberView> keyNumberViews = new ArrayList<>();

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_dialer_number;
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

    private UtilsKeyNumber utilsKeyNumber;

    @Override
    protected void initViews(View view) {
        btnBack = (ImageView) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        dialerRow1 = (LinearLayout) view.findViewById(R.id.dialer_row1);
        dialerRow2 = (LinearLayout) view.findViewById(R.id.dialer_row2);
        dialerRow3 = (LinearLayout) view.findViewById(R.id.dialer_row3);
        utilsKeyNumber = UtilsKeyNumber.getInstance(getContext());
        // The views and rows are emptied first so that a repeated initViews does not append a
        // second set of tiles.
        keyNumberViews.clear();
        dialerRow1.removeAllViews();
        dialerRow2.removeAllViews();
        dialerRow3.removeAllViews();

        btnSearch = (ImageView) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        // One KeyNumberView per KeyNumber, kept in list order, so index i holds the tile of the
        // i-th key.
        for (int i = 0; i < utilsKeyNumber.getKeyNumberList().size(); i++) {
            keyNumberViews.add(new KeyNumberView(getContext(), utilsKeyNumber.getKeyNumberList().get(i)));
        }
        // The grid reads indexes 0 to 8 directly, so the key list must hold at least nine entries;
        // further entries get views but are never placed.
        dialerRow1.addView(keyNumberViews.get(0).getRoot(), getLayoutParam());
        dialerRow1.addView(keyNumberViews.get(1).getRoot(), getLayoutParam());
        dialerRow1.addView(keyNumberViews.get(2).getRoot(), getLayoutParam());
        dialerRow2.addView(keyNumberViews.get(3).getRoot(), getLayoutParam());
        dialerRow2.addView(keyNumberViews.get(4).getRoot(), getLayoutParam());
        dialerRow2.addView(keyNumberViews.get(5).getRoot(), getLayoutParam());
        dialerRow3.addView(keyNumberViews.get(6).getRoot(), getLayoutParam());
        dialerRow3.addView(keyNumberViews.get(7).getRoot(), getLayoutParam());
        dialerRow3.addView(keyNumberViews.get(8).getRoot(), getLayoutParam());

        layoutChooseList = (LinearLayout) view.findViewById(R.id.layout_choose_list);
        layoutChooseList2 = (LinearLayout) view.findViewById(R.id.layout_choose_list2);
        layoutChooseList.setOnClickListener(this);
        layoutChooseList2.setOnClickListener(this);
        // Zero means no theme colour was found, so the layout's own background is kept.
        if (getBgColor() != 0){
            layoutChooseList2.setBackgroundColor(getBgColor());
        }

        edSearch = (EditText) view.findViewById(R.id.input_search);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        UtilsContacts utilsContacts = UtilsContacts.getInstance(getContext());
        contactsAdapter = new ChooseContactAdapter(utilsContacts.getContactList(), getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(contactsAdapter);

        // Tile lookup uses key minus one, so key 1 refreshes index 0 and key 9 refreshes index 8;
        // this relies on keys being numbered 1 to 9 in list order.
        contactsAdapter.setiChooseContactAdapter(new ChooseContactAdapter.IChooseContactAdapter() {
            @Override
            public void chooseContact(Contact contact) {
                if (touched != null){
                    touched.setContact(getContext(), contact);
                    keyNumberViews.get(touched.getKey() -1 ).loadView();
                }
                // The list is closed after every pick, including when no key was recorded.
                showLayoutChoolist(false, null);
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters the adapter on every keystroke with the full current text.
                contactsAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Reads the dialog background colour from the active theme: it needs USE_THEME on and a
     * non-empty PATH_THEME, then asks CreatImage for the colour_bg_dialog entry and parses it only
     * if it contains '#'. Any failure is printed and yields 0, as does a theme that is off. A
     * parsed fully transparent black also equals 0 and so reads as no colour to callers.
     */
    public int getBgColor(){
        int cl = 0;
        UtilShareFrefence utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        if (utilShareFrefence.getBoolen("USE_THEME", false)
                && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreatImage creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                String nameIcon = creatImage.getNameIcon("color_bg_dialog");
                if (nameIcon != null && !nameIcon.equals("") && nameIcon.contains("#")){
                    cl = Color.parseColor(nameIcon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cl;
    }

    @Override
    public void onResume() {
        super.onResume();
        for (KeyNumberView keyNumberView : keyNumberViews) {
            keyNumberView.loadView();
        }
    }

    private LinearLayout.LayoutParams getLayoutParam() {
        // Zero width with weight 1 gives the three tiles in a row equal shares of the row's width.
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (iControlMain != null) {
                    iControlMain.onBackPress();
                }
                break;
            case R.id.btn_search:
                edSearch.setFocusable(true);
                break;
            case R.id.layout_choose_list:
                UtilLog.log("layout_choose_list: false");
                showLayoutChoolist(false, null);
                break;
        }
    }

    /**
     * A show request takes effect only while the list is GONE; any other call with the list not
     * GONE runs the hide branch, so a show request on an already visible list fades it out.
     * Passing null clears touched at once, before the 300 ms fade ends.
     */
    private void showLayoutChoolist(boolean isShow, final KeyNumber keyNumber) {
        if (isShow && layoutChooseList.getVisibility() == View.GONE) {
            touched = keyNumber;
            layoutChooseList.setVisibility(View.VISIBLE);
            // Clearing the listener matters because ViewPropertyAnimator keeps the last listener;
            // otherwise the hide listener would set the list to GONE when this fade-in ends.
            layoutChooseList.animate().alpha(1).setDuration(300).setListener(null).start();
        } else if (layoutChooseList.getVisibility() != View.GONE) {
            touched = null;
            layoutChooseList.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    UtilLog.log("layout_choose_list end animation");
                    // Visibility turns GONE only after the fade, so onBack still sees VISIBLE
                    // during it and can start the fade again.
                    layoutChooseList.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Holds one inflated key tile and redraws it from its KeyNumber; the tile's state is read
     * fresh from the KeyNumber on each loadView.
     */
    public class KeyNumberView implements View.OnClickListener {

        private View root;
        private KeyNumber keyNumber;
        private Context context;
        private TextView tvNameContact;
        private ImageView imageKey;
        private LinearLayout layoutContactKey;
        private ImageView btnRemove;

        public KeyNumberView(Context context, KeyNumber keyNumber) {
            this.keyNumber = keyNumber;
            this.context = context;
            // Inflated without a parent, so the layout params come from the row it is later added
            // to.
            root = LayoutInflater.from(context).inflate(R.layout.item_key_number, null);
            imageKey= (ImageView) root.findViewById(R.id.image_key);
            tvNameContact = (TextView) root.findViewById(R.id.tv_name_contact);
            btnRemove = (ImageView) root.findViewById(R.id.btn_remove_key);
            layoutContactKey = (LinearLayout) root.findViewById(R.id.layout_contact_key);
            btnRemove = (ImageView) root.findViewById(R.id.btn_remove_key);
        }

        public View getRoot() {
            return root;
        }

        /**
         * Key 1 gets its own background drawable. With no contact the name is cleared, the
         * inactive icon is loaded and the contact area is made INVISIBLE, keeping its space. With
         * a contact the name and active icon are shown and the remove button clears the assignment
         * and redraws the tile.
         */
        private void loadView() {
            root.setOnClickListener(this);
            // Selected state is set on the name view, which a marquee-style TextView needs in
            // order to scroll.
            tvNameContact.setSelected(true);

            if (keyNumber.getKey() == 1){
                layoutContactKey.setBackgroundResource(R.drawable.layout_contact_key1);
            }else {
                layoutContactKey.setBackgroundResource(R.drawable.layout_contact_key);
            }

            if (keyNumber.getContact(getContext()) == null) {
                tvNameContact.setText("");
                Glide.with(getContext()).load(Uri.parse(keyNumber.getIcon())).into(imageKey);
                layoutContactKey.setVisibility(View.INVISIBLE);
            } else {
                Contact contact = keyNumber.getContact(getContext());
                tvNameContact.setText(contact.getName());
                layoutContactKey.setVisibility(View.VISIBLE);

                Glide.with(getContext()).load(Uri.parse(keyNumber.getIconActive())).into(imageKey);

                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        keyNumber.setContact(getContext(), null);
                        // Redrawing after clearing takes the empty branch, hiding the contact area
                        // and restoring the inactive icon.
                        loadView();
                    }
                });
            }
        }

        @Override
        public void onClick(View view) {
            // The list opens only when a host controller has been set.
            if (iControlMain != null) {
                showLayoutChoolist(true, keyNumber);
            }
        }
    }

    /**
     * Returns true when it consumed the back press by closing a visible contact list, and false so
     * the caller can handle back itself.
     */
    public boolean onBack(){
        if (layoutChooseList.getVisibility() == View.VISIBLE){
            showLayoutChoolist(false, null);
            return true;
        }
        return false;
    }
}
