/*
 * Runs a phone dialer screen with two modes held in ACTION: DIAL shows the keypad, toolbar and
 * call button, while SEARCH hides them behind a floating button and shows a search bar. Each key
 * press appends to tvInput and copies the text into the SearchView query, whose change callback
 * filters SearchContactsAdapter and labels tvResult with the first match's name or the "Add
 * Contact" text. With empty input in DIAL mode, the call history list replaces the contact list
 * when the layout has one. The view comes from a theme file when a theme is enabled, else from the
 * packaged layout. Calls, contact screens, menus and settings go to the host through IControlMain,
 * and setACTION and setNumber set the starting mode and prefilled number only when called before
 * the view is built.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.CallHistoryAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.SearchContactsAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.RippleView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlBackPress;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallDetail;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactPhone;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.KeyNumber;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsKeyNumber;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsSoundKey;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.File;

/**
 * The fragment is its own click, touch, long-click and query listener, so each handler below
 * dispatches on the view id it receives.
 */
public class DialerFragment extends BaseFragment implements View.OnClickListener,
        SearchView.OnQueryTextListener, IControlBackPress, View.OnTouchListener, View.OnLongClickListener {
    /**
     * Mode values are only compared for equality with ACTION; their numbers carry no other meaning
     * in this class.
     */
    public final static int SEARCH = 1995;
    public final static int DIAL_TO_CALL = 1996;
    public final static int DIAL = 1999;
    /**
     * Current mode, read by updateView, onBackPress, the list touch handler and the contact click
     * handler; DIAL_TO_CALL is only a starting value that initViews turns into DIAL.
     */
    private int ACTION = DIAL;
    /**
     * Used both as the text shown in tvResult and as a marker: the tv_result click compares the
     * label to this exact string to decide whether to open contact creation.
     */
    private String addContact = "Add Contact";
    private View btn_show_dial;
    private UtilsSoundKey utilsSoundKey;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewHistory;
    private CallHistoryAdapter callHistoryAdapter;
    private UtilsContacts utilsContacts;
    private LinearLayout layoutDial;
    private LinearLayout layoutSearch;
    private ImageView phoneKey0;
    private ImageView phoneKey1;
    private ImageView phoneKey2;
    private ImageView phoneKey3;
    private ImageView phoneKey4;
    private ImageView phoneKey5;
    private ImageView phoneKey6;
    private ImageView phoneKey7;
    private ImageView phoneKey8;
    private ImageView phoneKey9;
    private RippleView btnPhoneKey1;
    private ImageView phoneKeyAsterick;
    private ImageView phoneKeyHash;
    private ImageView btnHide;
    private ImageView btnCall;
    private View btnHideKeyBroad;
    private ImageView btnDelete;
    private View btnAddContact;
    private View btnShowMenu;
    private View btnShowSetting;
    private View btnBack;
    private SearchView searchView;
    private EditText inputSearch;
    private EditText inputSearchView;
    private View btnChangeDialerNumber;
    private String pathIcon1 = "";
    private String pathIcon2 = "";
    private TextView tvInput;
    private TextView tvResult;
    private LinearLayout layoutToolbar;
    private SearchContactsAdapter contactsAdapter;
    private IControlMain iControlMain;
    private String title = "";
    /**
     * Stays null unless a theme file loaded without error in onCreateView; getPathIcon1,
     * getPathIcon2 and onTouch check it before use.
     */
    private CreatImage creatImage;
    private UtilShareFrefence utilShareFrefence;
    /**
     * Public flag checked by onBackPress, so the back key only collapses the keypad while this
     * page is showing.
     */
    public boolean visiable = false;

    /**
     * Only stores the mode; it neither redraws nor re-runs initViews, so the screen changes only
     * on the next updateView call or when the view is built.
     */
    public void setACTION(int ACTION) {
        this.ACTION = ACTION;
    }

    /**
     * Several handlers call the host without a null check (contact and history item clicks,
     * callToNumber, the result label), so this must be set before the view can take input.
     */
    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Shared preference store; the same USE_THEME flag is read again in onTouch for every key
        // press.
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        View view;
        // A theme is used only when USE_THEME is true and PATH_THEME is non-empty; the layout is
        // then read from "<theme path>/data/fragment_dial.xml".
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView createView = new CreateView(getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "fragment_dial.xml");
                view = createView.getView();
                creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
            } catch (Exception e) {
                // Any failure while building the themed view falls back to the packaged layout;
                // creatImage is then left unset if the failure came before it was assigned.
                e.printStackTrace();
                view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
            }
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
        }
        // Both the themed and the packaged view go through the same wiring, so a theme layout must
        // provide the same view ids that initViews looks up.
        initViews(view);
        return view;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews(View view) {
        // Both helpers are fetched as shared instances; utilsContacts supplies the contact list
        // for the search adapter and the call list for history.
        utilsSoundKey = UtilsSoundKey.getInstace(getContext());
        utilsContacts = UtilsContacts.getInstance(getContext());
        searchView = (SearchView) view.findViewById(R.id.search_view);
        // Returning false keeps the SearchView's default close handling.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });
        btn_show_dial = view.findViewById(R.id.btn_show_dial);
        layoutDial = (LinearLayout) view.findViewById(R.id.layout_dial);
        layoutSearch = (LinearLayout) view.findViewById(R.id.layout_search);
        btn_show_dial.setOnClickListener(this);
        layoutDial.setOnClickListener(this);
        layoutToolbar = (LinearLayout) view.findViewById(R.id.layout_toolbar);
        btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnCall = (ImageView) view.findViewById(R.id.btn_call);
        btnCall.setOnClickListener(this);
        btnHide = (ImageView) view.findViewById(R.id.btn_hide);
        btnHide.setOnClickListener(this);
        // Views that are null-checked here are optional and may be absent from some layouts; views
        // used without a check must exist or initViews throws.
        btnHideKeyBroad = view.findViewById(R.id.btn_hide_key_broad);
        if (btnHideKeyBroad != null) {
            btnHideKeyBroad.setOnClickListener(this);
        }
        btnAddContact = view.findViewById(R.id.btn_add_contact);
        if (btnAddContact != null) {
            btnAddContact.setOnClickListener(this);
        }
        tvResult = (TextView) view.findViewById(R.id.tv_result);
        tvResult.setOnClickListener(this);
        btnPhoneKey1 = (RippleView) view.findViewById(R.id.ripple_phonekey_1);
        phoneKey0 = (ImageView) view.findViewById(R.id.phonekey_0);
        phoneKey1 = (ImageView) view.findViewById(R.id.phonekey_1);
        phoneKey2 = (ImageView) view.findViewById(R.id.phonekey_2);
        phoneKey3 = (ImageView) view.findViewById(R.id.phonekey_3);
        phoneKey4 = (ImageView) view.findViewById(R.id.phonekey_4);
        phoneKey5 = (ImageView) view.findViewById(R.id.phonekey_5);
        phoneKey6 = (ImageView) view.findViewById(R.id.phonekey_6);
        phoneKey7 = (ImageView) view.findViewById(R.id.phonekey_7);
        phoneKey8 = (ImageView) view.findViewById(R.id.phonekey_8);
        phoneKey9 = (ImageView) view.findViewById(R.id.phonekey_9);
        phoneKeyAsterick = (ImageView) view.findViewById(R.id.phonekey_asterisk);
        phoneKeyHash = (ImageView) view.findViewById(R.id.phonekey_hash);
        btnDelete = (ImageView) view.findViewById(R.id.btn_delete);
        tvInput = (TextView) view.findViewById(R.id.tv_input_phone);
        // Ellipsizing at the start keeps the most recently typed digits visible when the number is
        // wider than the field.
        tvInput.setEllipsize(TextUtils.TruncateAt.START);
        tvInput.setSingleLine(true);
        tvInput.setSelected(true);
        inputSearch = (EditText) view.findViewById(R.id.input_search);
        btnShowMenu = view.findViewById(R.id.btn_show_menu);
        btnShowSetting = view.findViewById(R.id.btn_show_setting);
        if (btnShowMenu != null) {
            btnShowMenu.setOnClickListener(this);
        }
        if (btnShowSetting != null) {
            btnShowSetting.setOnClickListener(this);
        }
        if (inputSearch != null) {
            // Changes in this field take the same path as SearchView query changes, so the contact
            // filter follows whichever input the layout provides.
            inputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    UtilLog.log("onQueryTextChange: DILERFRAGMENT");
                    onQueryTextChange(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        // Each key gets a click listener for input, sound and speed dial, and a touch listener
        // that swaps themed pressed and released icons.
        phoneKey0.setOnClickListener(this);
        phoneKey1.setOnClickListener(this);
        phoneKey2.setOnClickListener(this);
        phoneKey3.setOnClickListener(this);
        phoneKey4.setOnClickListener(this);
        phoneKey5.setOnClickListener(this);
        phoneKey6.setOnClickListener(this);
        phoneKey7.setOnClickListener(this);
        phoneKey8.setOnClickListener(this);
        phoneKey9.setOnClickListener(this);
        phoneKeyAsterick.setOnClickListener(this);
        phoneKeyHash.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        phoneKey1.setOnTouchListener(this);
        phoneKey0.setOnTouchListener(this);
        phoneKey2.setOnTouchListener(this);
        phoneKey3.setOnTouchListener(this);
        phoneKey4.setOnTouchListener(this);
        phoneKey5.setOnTouchListener(this);
        phoneKey6.setOnTouchListener(this);
        phoneKey7.setOnTouchListener(this);
        phoneKey8.setOnTouchListener(this);
        phoneKey9.setOnTouchListener(this);
        phoneKeyAsterick.setOnTouchListener(this);
        phoneKeyHash.setOnTouchListener(this);

        // Long-pressing delete clears the whole input instead of one character.
        btnDelete.setOnLongClickListener(this);
        // History must be set up before the mode logic below, which toggles recyclerViewHistory
        // visibility when it exists.
        initViewHistory(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the full contact list; the filter narrows it as the query
        // changes.
        contactsAdapter = new SearchContactsAdapter(utilsContacts.getContactList());
        contactsAdapter.setiSearchContactsAdapter(new SearchContactsAdapter.ISearchContactsAdapter() {
            @Override
            public void itemOnClicked(Contact contact) {
                if (contact.getContactPhones().size() > 0) {
                    String sdt = contact.getContactPhones().get(0).getNumBer();
                    if (ACTION == DIAL) {
                        tvInput.setText(sdt);
                        searchView.setQuery(sdt, true);
                        // This reads the adapter's filtered list as it stands right now; the
                        // FilterListener in onQueryTextChange sets the label again once the new
                        // filter completes.
                        if (contactsAdapter.getContactsFilter().size() > 0) {
                            tvResult.setText(contactsAdapter.getContactsFilter().get(0).getName());
                        } else {
                            tvResult.setText(addContact);
                        }
                    } else {
                        iControlMain.showLayoutCall(sdt);
                    }
                } else {
                    Toast.makeText(getContext(), "not find number phone!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void clickCreatContact() {
                if (iControlMain != null) {
                    iControlMain.showCreatContact(tvInput.getText().toString());
                }
            }

            @Override
            public void clickSentSms() {
                if (iControlMain != null) {
                    iControlMain.sentSms(tvInput.getText().toString());
                }
            }
        });
        recyclerView.setAdapter(contactsAdapter);
        searchView.setOnQueryTextListener(this);
        // touching the result list while dialing collapses the keypad
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only in DIAL mode is the touch consumed, so the first touch collapses the keypad
                // without scrolling; in SEARCH mode the list scrolls normally.
                boolean consumed = false;
                if (ACTION == DIAL) {
                    hideLayoutDialer();
                    consumed = true;
                }
                return consumed;
            }
        });

        // Sticky section headers are drawn from the adapter's header data.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(contactsAdapter);
        recyclerView.addItemDecoration(headersDecor);
        // A second optional search field in some layouts, fed into the same query handler as the
        // other inputs.
        inputSearchView = (EditText) view.findViewById(R.id.input_search_view);
        if (inputSearchView != null) {
            inputSearchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    onQueryTextChange(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        searchView.showContextMenu();
        searchView.setQueryHint("Search");
        // Starting in SEARCH mode focuses whichever search input the layout has, hides the toolbar
        // and shows the contact list instead of history.
        if (ACTION == SEARCH) {
            if (inputSearch != null) {
                inputSearch.setFocusable(true);
                inputSearch.requestFocusFromTouch();
                inputSearch.requestFocusFromTouch();
            } else {
                searchView.setFocusable(true);
                searchView.setIconified(false);
                searchView.requestFocusFromTouch();
            }
            layoutToolbar.setVisibility(View.GONE);
            if (recyclerViewHistory != null) {
                recyclerViewHistory.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            // A number passed through setNumber is placed in the input, and the mode then becomes
            // DIAL; the search query is not set here, so no filter runs for the prefilled number.
            if (ACTION == DIAL_TO_CALL) {
                if (number != null) {
                    tvInput.setText(number);
                }
                ACTION = DIAL;
            }
            layoutToolbar.setVisibility(View.VISIBLE);
            if (recyclerViewHistory != null) {
                recyclerViewHistory.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        btnChangeDialerNumber = view.findViewById(R.id.btn_dialer_number);
        if (btnChangeDialerNumber != null) {
            btnChangeDialerNumber.setOnClickListener(this);
        }
        // Keys 1 to 9 get speed-dial long presses; 0, star and hash have none.
        phoneKey1.setOnLongClickListener(this);
        phoneKey2.setOnLongClickListener(this);
        phoneKey3.setOnLongClickListener(this);
        phoneKey4.setOnLongClickListener(this);
        phoneKey5.setOnLongClickListener(this);
        phoneKey6.setOnLongClickListener(this);
        phoneKey7.setOnLongClickListener(this);
        phoneKey8.setOnLongClickListener(this);
        phoneKey9.setOnLongClickListener(this);

        // Brings the animated layouts in line with the mode chosen above; at this point the views
        // are not laid out yet, so getHeight returns 0 and the slide offsets are 0.
        updateView();
    }

    private void initViewHistory(View view) {
        // Fetches the same shared helper again so this method can run on its own.
        utilsContacts = UtilsContacts.getInstance(getContext());
        recyclerViewHistory = (RecyclerView) view.findViewById(R.id.recycle_view_history);
        // The history list is optional; every later use of recyclerViewHistory is guarded by a
        // null check.
        if (recyclerViewHistory != null) {
            callHistoryAdapter = new CallHistoryAdapter(getContext(), utilsContacts.getCallDetailList());
            recyclerViewHistory.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerViewHistory.setAdapter(callHistoryAdapter);
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(callHistoryAdapter);
            recyclerViewHistory.addItemDecoration(headersDecor);
            callHistoryAdapter.setiCallHistoryAdapter(new CallHistoryAdapter.ICallHistoryAdapter() {
                @Override
                public void itemClicked(CallDetail callDetail) {
                    // A history item click and its call action both ask the host to start a call
                    // to the logged number.
                    iControlMain.showLayoutCall(callDetail.getNumber());
                }

                @Override
                public void creatContact(CallDetail callDetail) {
                    if (iControlMain != null) {
                        iControlMain.showCreatContact(callDetail.getNumber());
                    }
                }

                @Override
                public void editContact(CallDetail callDetail) {
                    if (iControlMain != null && callDetail.getContact() != null) {
                        iControlMain.showEditContact(callDetail.getContact());
                    }
                }

                @Override
                public void callToNumber(CallDetail callDetail) {
                    iControlMain.showLayoutCall(callDetail.getNumber());
                }

                @Override
                public void smsToNumber(CallDetail callDetail) {
                    // Opens the system SMS handler with an sms: URI; Uri.fromParts encodes the
                    // number as the scheme-specific part.
                    DialerFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", callDetail.getNumber(), null)));
                }

                @Override
                public void deleteAllCalDetail(CallDetail callDetail) {
                    // After deleting, the adapter is given the list read back from utilsContacts
                    // so the screen shows the stored state.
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
                    if (iControlMain != null) {
                        iControlMain.showCalldetailInfor(callDetail.getNumber());
                    }
                }

                @Override
                public void showInfoContact(Contact contact) {
                    if (iControlMain != null) {
                        iControlMain.showInforContact(contact);
                    }
                }
            });
        }
    }

    /**
     * Loads a theme icon by key, scaled to fit within 500 by 500 pixels with its aspect ratio
     * kept; creatImage must be non-null.
     */
    private void setImageICon(String key, ImageView imgView) {
        Picasso.with(getContext()).load(creatImage.getIcon(key)).resize(500, 500).centerInside().into(imgView);
    }

    /**
     * Switches to SEARCH mode and animates the keypad away.
     */
    private void hideLayoutDialer() {
        ACTION = SEARCH;
        updateView();
    }

    /**
     * Switches to DIAL and shows history only when the input is empty; for example, after typing
     * "12" and hiding the keypad, showing it again keeps the filtered contacts list on screen.
     */
    public void showLayoutDialer() {
        ACTION = DIAL;
        updateView();
        if (recyclerViewHistory != null && tvInput.getText().toString().equals("")) {
            recyclerViewHistory.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_dialer;
    }

    @Override
    public int getIcon1() {
        return R.drawable.tab_call_dial;
    }

    @Override
    public String getPathIcon1() {
        // Returns an empty string when no theme was loaded; getIcon1 gives the packaged drawable.
        return creatImage == null ? "" : creatImage.getIcon("icon_fragment_dial1");
    }

    @Override
    public int getIcon2() {
        return R.drawable.tab_call_dial2;
    }

    @Override
    public String getPathIcon2() {
        return creatImage == null ? "" : creatImage.getIcon("icon_fragment_dial2");
    }

    @Override
    public String getTitle() {
        return "Dialer";
    }

    public void setTitle(String str) {
        title = str;
    }

    /**
     * Read only in initViews for the DIAL_TO_CALL start, so it has to be set before the view is
     * created.
     */
    private String number;

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Animates between the two modes over 300 ms per step; in DIAL the floating button first
     * shrinks away and only when it ends is the keypad shown, so the whole change takes about 600
     * ms.
     */
    private void updateView() {
        if (ACTION == DIAL) {
            btn_show_dial.animate().alpha(0).scaleX(0).scaleY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    btn_show_dial.setVisibility(View.GONE);
                    layoutDial.setVisibility(View.VISIBLE);
                    // The empty end listeners matter: ViewPropertyAnimator keeps one listener per
                    // view, so setting a new one stops an earlier end action, such as hiding this
                    // view, from firing when the new animation ends.
                    layoutDial.animate().alpha(1).setDuration(300)
                            .translationY(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                }
            });
            // The search bar slides up by its own height while fading, then is set GONE so it
            // stops taking touches.
            layoutSearch.animate().alpha(0).setDuration(300)
                    .translationY(-layoutSearch.getHeight())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            layoutSearch.setVisibility(View.GONE);
                        }
                    });
            // The toolbar must be made visible before fading in, since the SEARCH branch leaves it
            // GONE.
            layoutToolbar.setVisibility(View.VISIBLE);
            layoutToolbar.animate().alpha(1).setDuration(300)
                    .translationY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
            btnCall.setVisibility(View.VISIBLE);
            btnCall.animate().alpha(1).setDuration(300).scaleY(1).scaleX(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
        if (ACTION == SEARCH) {
            layoutSearch.setVisibility(View.VISIBLE);
            layoutSearch.animate().alpha(1).setDuration(300)
                    .translationY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
            // The toolbar slides up by its height and is removed when the fade ends.
            layoutToolbar.animate().alpha(0)
                    .translationY(-layoutToolbar.getHeight())
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            layoutToolbar.setVisibility(View.GONE);
                        }
                    });
            // The keypad slides down by its height; only after it ends does the floating button
            // reappear and grow back to full size.
            layoutDial.animate().alpha(0)
                    .translationY(layoutDial.getHeight())
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            layoutDial.setVisibility(View.GONE);
                            btn_show_dial.setVisibility(View.VISIBLE);
                            btn_show_dial.animate().alpha(1).setDuration(300).scaleX(1).scaleY(1)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                        }
                                    });
                        }
                    });
            btnCall.animate().alpha(0).setDuration(300).scaleY(0).scaleX(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    btnCall.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for star, hash and non-key buttons, so only digit keys play a key sound after
        // the input is updated.
        UtilsSoundKey.Key key = null;
        switch (view.getId()) {
            case R.id.btn_add_contact:
                if (iControlMain != null) {
                    iControlMain.showCreatContact(tvInput.getText().toString());
                }
                break;
            case R.id.btn_dialer_number:
                if (iControlMain != null) {
                    iControlMain.showDialerNumberFragment();
                }
                break;
            case R.id.btn_show_dial:
                showLayoutDialer();
                break;
            case R.id.btn_hide:
                hideLayoutDialer();
                break;
            case R.id.btn_hide_key_broad:
                hideLayoutDialer();
                break;
            case R.id.btn_call:
                callToNumber();
                break;
            case R.id.btn_delete:
                delete();
                break;
            case R.id.phonekey_0:
                key = UtilsSoundKey.Key.KEY_0;
                click("0");
                break;
            case R.id.ripple_phonekey_1:
                UtilLog.log("ripple_phonekey_1 lick");
                // falls through to phonekey_1
            case R.id.phonekey_1:
                click("1");
                key = UtilsSoundKey.Key.KEY_1;
                break;
            case R.id.phonekey_2:
                key = UtilsSoundKey.Key.KEY_2;
                click("2");
                break;
            case R.id.phonekey_3:
                key = UtilsSoundKey.Key.KEY_3;
                click("3");
                break;
            case R.id.phonekey_4:
                key = UtilsSoundKey.Key.KEY_4;
                click("4");
                break;
            case R.id.phonekey_5:
                key = UtilsSoundKey.Key.KEY_5;
                click("5");
                break;
            case R.id.phonekey_6:
                key = UtilsSoundKey.Key.KEY_6;
                click("6");
                break;
            case R.id.phonekey_7:
                key = UtilsSoundKey.Key.KEY_7;
                click("7");
                break;
            case R.id.phonekey_8:
                key = UtilsSoundKey.Key.KEY_8;
                click("8");
                break;
            case R.id.phonekey_9:
                key = UtilsSoundKey.Key.KEY_9;
                click("9");
                break;
            case R.id.phonekey_asterisk:
                click("*");
                break;
            case R.id.phonekey_hash:
                click("#");
                break;
            case R.id.btn_show_menu:
                if (iControlMain != null) {
                    iControlMain.showMenuDrawer();
                }
                break;
            case R.id.btn_show_setting:
                if (iControlMain != null) {
                    showOption();
                }
                break;
            case R.id.btn_back:
                if (iControlMain != null) {
                    iControlMain.onBackPress();
                }
                break;
            case R.id.tv_result:
                // Does nothing when the label is empty.
                if (tvResult.getText().toString() != null && !tvResult.getText().toString().equals("")) {
                    // The "Add Contact" label opens contact creation with the typed number; any
                    // other label fills the input with the first phone of the first filtered
                    // contact.
                    if (tvResult.getText().toString().equals(addContact)) {
                        iControlMain.showCreatContact(tvInput.getText().toString());
                    } else {
                        try {
                            // An empty filtered list or a first contact with no phones throws
                            // here; the catch below ignores it and leaves the input unchanged.
                            String sdt = contactsAdapter.getContactsFilter().get(0).getContactPhones().get(0).getNumBer();
                            tvInput.setText(sdt);
                            searchView.setQuery(sdt, true);
                            if (contactsAdapter.getContactsFilter().size() > 0) {
                                tvResult.setText(contactsAdapter.getContactsFilter().get(0).getName());
                            } else {
                                tvResult.setText(addContact);
                            }
                        } catch (Exception e) {
                        }

                    }
                }
                break;
        }
        if (key != null) {
            utilsSoundKey.touchKey(getContext(), key);
        }
    }

    /**
     * Shows a popup anchored on the settings button; only the settings item has an action, and
     * every item click reports itself as handled.
     */
    private void showOption() {
        PopupMenu popup = new PopupMenu(getContext(), btnShowSetting);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.popup_option_search, popup.getMenu());
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_setting:
                        iControlMain.showSettingFragment();
                        break;
                }
                return true;
            }
        });
        //displaying the popup
        popup.show();

    }

    /**
     * Clears the input, the label and the query before calling; clearing the query runs
     * onQueryTextChange with "", which resets the filter and shows history.
     */
    private void callToNumber() {
        String number = tvInput.getText().toString();
        tvInput.setText("");
        tvResult.setText("");
        searchView.setQuery("", true);
        // With empty input nothing is called and the screen is only cleared; otherwise the label
        // is set from the current filtered list and the host is asked to start the call.
        if (number != null && !number.equals("")) {
            if (contactsAdapter.getContactsFilter().size() > 0) {
                tvResult.setText(contactsAdapter.getContactsFilter().get(0).getName());
            } else {
                tvResult.setText(addContact);
            }
            iControlMain.showLayoutCall(number);
        }
    }

    /**
     * Builds a tel: URI string where only '#' is percent-encoded; for example "*123#" becomes
     * "tel:*123%23".
     */
    private String getNumberEncode(String number) {
        String s = "tel:";
        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) == '#') {
                s += Uri.encode("#");
            } else {
                s += number.charAt(i);
            }
        }
        return s;
    }


    /**
     * Removes the last character, so "123" becomes "12"; empty input is left as is. Updating the
     * query re-runs the contact filter.
     */
    private void delete() {
        String input = tvInput.getText().toString();
        if (!input.equals("")) {
            input = input.substring(0, input.length() - 1);
            tvInput.setText(input);
            searchView.setQuery(tvInput.getText(), true);
        }
    }

    /**
     * Appends one key and copies the whole text into the SearchView; setQuery fires
     * onQueryTextChange, and with submit set to true also onQueryTextSubmit, which returns false.
     */
    private void click(String s) {
        tvInput.setText(tvInput.getText().toString() + s);
        searchView.setQuery(tvInput.getText().toString(), true);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Called by the SearchView and by both optional text fields, so every input path ends here.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        // Empty text resets the filter and clears the label; history returns only in DIAL mode, so
        // in SEARCH mode the contact list stays visible.
        if (TextUtils.isEmpty(s)) {
            contactsAdapter.getFilter().filter("");
            tvResult.setText("");
            if (ACTION == DIAL && recyclerViewHistory != null) {
                recyclerViewHistory.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (recyclerViewHistory != null) {
                recyclerViewHistory.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // The filter runs on a worker thread, so the label is set once its results are in.
            contactsAdapter.getFilter().filter(s, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (contactsAdapter.getContactsFilter().size() > 0) {
                        tvResult.setText(contactsAdapter.getContactsFilter().get(0).getName());
                    } else {
                        tvResult.setText(addContact);
                    }
                }
            });
        }
        // Returning true marks the query change as handled by this listener.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visible again once resumed, unless it is a pager page that is not the current one.
        visiable = getUserVisibleHint();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause and set again on resume or where the owner shows the dialer.
        visiable = false;
    }

    /**
     * Back is consumed only while this page is showing in DIAL mode, where it collapses the
     * keypad; in every other case false lets the host handle it.
     */
    @Override
    public boolean onBackPress() {
        if (visiable && ACTION == DIAL) {
            ACTION = SEARCH;
            updateView();
            return true;
        }
        return false;
    }


    /**
     * Maps each key id to its theme icon names; star and hash have their own names, and any other
     * view keeps both names empty and is ignored.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        String nameICon = "";
        String namIConPress = "";
        switch (view.getId()) {
            case R.id.phonekey_0:
                nameICon = "icon_btn_key0";
                namIConPress = "icon_btn_key0_press";
                break;
            case R.id.phonekey_1:
                nameICon = "icon_btn_key1";
                namIConPress = "icon_btn_key1_press";
                break;
            case R.id.phonekey_2:
                nameICon = "icon_btn_key2";
                namIConPress = "icon_btn_key2_press";
                break;
            case R.id.phonekey_3:
                nameICon = "icon_btn_key3";
                namIConPress = "icon_btn_key3_press";
                break;
            case R.id.phonekey_4:
                nameICon = "icon_btn_key4";
                namIConPress = "icon_btn_key4_press";
                break;
            case R.id.phonekey_5:
                nameICon = "icon_btn_key5";
                namIConPress = "icon_btn_key5_press";
                break;
            case R.id.phonekey_6:
                nameICon = "icon_btn_key6";
                namIConPress = "icon_btn_key6_press";
                break;
            case R.id.phonekey_7:
                nameICon = "icon_btn_key7";
                namIConPress = "icon_btn_key7_press";
                break;
            case R.id.phonekey_8:
                nameICon = "icon_btn_key8";
                namIConPress = "icon_btn_key8_press";
                break;
            case R.id.phonekey_9:
                nameICon = "icon_btn_key9";
                namIConPress = "icon_btn_key9_press";
                break;
            case R.id.phonekey_asterisk:
                nameICon = "icon_btn_keys";
                namIConPress = "icon_btn_keys_press";
                break;
            case R.id.phonekey_hash:
                nameICon = "icon_btn_keyt";
                namIConPress = "icon_btn_keyt_press";
                break;
        }
        if (nameICon.equals("") && namIConPress.equals("")) {
        } else {
            // Themed icons are swapped only while a theme was loaded and USE_THEME is still on:
            // ACTION_DOWN shows the pressed icon, ACTION_UP the normal one.
            if (creatImage != null && utilShareFrefence.getBoolen("USE_THEME", false)) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (creatImage != null) {
                            File file = CreatImage.getImageFile(getContext(), creatImage.getNameIcon(namIConPress));
                            Picasso.with(getContext()).load(file).into((ImageView) view);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        if (creatImage != null) {
                            File file = CreatImage.getImageFile(getContext(), creatImage.getNameIcon(nameICon));
                            Picasso.with(getContext()).load(file).into((ImageView) view);
                        }
                        break;
                }
            }
        }
        // Returning false lets the key's click and long-click handling still run after the icon
        // swap.
        return false;
    }

    /**
     * Keys 1 to 9 map to speed-dial slots 0 to 8, so a long press on key 5 reads slot 4.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean consumed = true;
        switch (view.getId()) {
            case R.id.phonekey_1:
                consumed = callQuickly(0);
                break;
            case R.id.phonekey_2:
                consumed = callQuickly(1);
                break;
            case R.id.phonekey_3:
                consumed = callQuickly(2);
                break;
            case R.id.phonekey_4:
                consumed = callQuickly(3);
                break;
            case R.id.phonekey_5:
                consumed = callQuickly(4);
                break;
            case R.id.phonekey_6:
                consumed = callQuickly(5);
                break;
            case R.id.phonekey_7:
                consumed = callQuickly(6);
                break;
            case R.id.phonekey_8:
                consumed = callQuickly(7);
                break;
            case R.id.phonekey_9:
                consumed = callQuickly(8);
                break;
            case R.id.btn_delete:
                // Returning true for delete keeps the click from also firing on release, so a long
                // press clears the input without the one-character delete.
                tvInput.setText("");
                searchView.setQuery(tvInput.getText(), true);
                break;
            default:
                // Unhandled views return false, so normal click handling goes on.
                consumed = false;
        }
        return consumed;
    }

    /**
     * Returns true only when a call is scheduled; on false the long press is not consumed, so
     * releasing the key still types its digit after the toast.
     */
    private boolean callQuickly(final int key) {
        boolean called = false;
        UtilsKeyNumber utilsKeyNumber = UtilsKeyNumber.getInstance(getContext());
        // A slot index at or past the list size has no speed-dial entry; for example, with 3
        // entries only keys 1 to 3 can call.
        if (key >= utilsKeyNumber.getKeyNumberList().size()) {
            UtilLog.showToast(getContext(), getString(R.string.not_call_quickly), true);
        } else {
            KeyNumber keyNumber = utilsKeyNumber.getKeyNumberList().get(key);
            // The slot needs an entry with a linked contact that has at least one phone; only the
            // first phone is used.
            if (keyNumber != null && keyNumber.getContact(getContext()) != null && keyNumber.getContact(getContext()).getContactPhones().size() > 0) {
                Contact contact = keyNumber.getContact(getContext());
                String phone = contact.getContactPhones().get(0).getNumBer();
                tvInput.setText(phone);
                UtilLog.showToast(getContext(), "Call to: " + contact.getName() + ": " + phone, false);
                // The long press runs on the main thread, so this Handler posts to the main
                // looper; callToNumber runs 500 ms later and reads tvInput then, not the value set
                // here.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callToNumber();
                    }
                }, 500);
                called = true;
            } else {
                UtilLog.showToast(getContext(), getString(R.string.not_call_quickly), true);
            }
        }
        return called;
    }
}
