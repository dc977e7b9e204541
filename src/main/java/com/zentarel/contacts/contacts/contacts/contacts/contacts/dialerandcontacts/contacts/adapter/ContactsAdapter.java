/*
 * Shows a list of contacts in a RecyclerView, where each row has a name, the first phone number,
 * an avatar or initial, and a sticky letter header. The adapter keeps two lists: the full contact
 * list, and the list on screen, which a text filter can narrow. A selection-flag list runs
 * parallel to the full list. In select mode each row shows a check toggle; otherwise it shows a
 * more button that opens a popup, and the row can expand inline for call, SMS, info and delete
 * actions. Row actions go out through IContactsAdapter and selection changes through
 * IContactSelect, and views come from a theme file when one is configured.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactPhone;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.CircleTransform;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.DefineChar;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.base.view.ExpandableLayout;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Adapter for the contact list with filtering, sticky headers and selection
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<ContactsAdapter.HeaderViewHolder>, SectionIndexer {

    /**
     * Modes for ACTION; bindData and onClickItem compare ACTION only against SELECT, so any other
     * value gives the display layout with the more button.
     */
    public static final int SELECT = 222;
    public static final int DISPLAY = 223;
    public static final int DISPLAY_GROUP = 224;
    /**
     * Full list as set by the constructor or setContacts; the filter always searches this list,
     * and selection flags are indexed by it.
     */
    private List<Contact> contacts;
    /**
     * List actually shown; it starts as the same object as contacts and is replaced by a new list
     * whenever a non-empty query is published.
     */
    private List<Contact> contactsFilter;
    private Context mContext;
    private IContactsAdapter iContactsAdapter;
    private IContactSelect iContactSelect;

    private ExpandableLayout expandableLayout;

    /**
     * One flag per entry of contacts, at the same index; getContacSelected and the check toggle
     * rely on this alignment.
     */
    private List<Boolean> contactSelected;
    /**
     * Row position for each fast-scroll section, filled by getSections and read by
     * getPositionForSection, so getSections must run first.
     */
    private ArrayList<Integer> mSectionPositions;

    private UtilShareFrefence utilShareFrefence;
    /**
     * Position in contactsFilter of the row that is expanded, or -1 for none; bindData uses it to
     * restore the expanded state on recycled views.
     */
    private int positionExpan = -1;
    public int ACTION = DISPLAY;


    public interface IContactSelect {
        void selected(List<Boolean> contactSelected, List<Contact> contacts);
    }

    /**
     * Contacts stays referenced rather than copied, and the flags start from each contact's own
     * isSelect value, unlike setContacts, which clears them.
     */
    public ContactsAdapter(List<Contact> contacts, Context context) {
        contactsFilter = new ArrayList<>();
        contactSelected = new ArrayList<>();

        UtilLog.log("ContactsAdapter ContactsAdapter");

        this.contacts = contacts;
        this.mContext = context;
        this.contactsFilter = contacts;

        for (int i = 0; i < contacts.size(); i++) {
            contactSelected.add(contacts.get(i).isSelect());
        }
    }


    /**
     * Changing mode rebinds every row so the check toggle or more button swaps visibility.
     */
    public void setACTION(int ACTION) {
        this.ACTION = ACTION;
        notifyDataSetChanged();
    }


    /**
     * Replaces both lists with the new one, clears any expansion and resets every selection flag
     * to false, so the flag list again matches contacts in size.
     */
    public void setContacts(List<Contact> contacts) {

        UtilLog.log("ContactsAdapter setContacts");
        this.contacts = contacts;
        this.contactsFilter = contacts;
        positionExpan = -1;

        contactSelected.clear();
        for (int i = 0; i < contacts.size(); i++) {
            contactSelected.add(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        mContext = parent.getContext();
        View view = null;
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "item_contact.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        }

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public long getHeaderId(int position) {
        long viewType;
        if (contactsFilter.get(position).getNameSearch() == null || contactsFilter.get(position).getNameSearch().equals("") || contactsFilter.get(position).getName().equals("")) {
            viewType = -1;
        } else {
            // Letters get their own header, everything else is grouped under '#'
            char headViewType = contactsFilter.get(position).getNameSearch().charAt(0);
            viewType = DefineChar.checkCharacter(headViewType) ? headViewType : '#';
        }
        return viewType;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());

        View view = null;
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "view_header.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        }
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return contactsFilter.size();
    }

    /**
     * Clears every flag, including those of contacts hidden by the current filter.
     */
    public void setUnselectAll() {
        for (int i = 0; i < contactSelected.size(); i++)
            contactSelected.set(i, false);

        notifyDataSetChanged();
    }

    /**
     * Sets every flag, so contacts filtered out of view are selected too.
     */
    public void setSelectAll() {
        for (int i = 0; i < contactSelected.size(); i++)
            contactSelected.set(i, true);

        notifyDataSetChanged();
    }

    /**
     * Walks the flags in order and collects the matching entries of the full list, so the result
     * keeps the full list's order regardless of filtering.
     */
    public List<Contact> getContacSelected() {
        List<Contact> contactSelectedList = new ArrayList<>();
        for (int i = 0; i < contactSelected.size(); i++) {
            if (contactSelected.get(i)) {
                contactSelectedList.add(contacts.get(i));
            }
        }
        return contactSelectedList;
    }

    @Override
    public Object[] getSections() {
        String[] sectionsAray = mContext.getResources().getStringArray(R.array.fast_scroll);
        mSectionPositions = new ArrayList<>();
        for (int i = 0; i < sectionsAray.length; i++) {
            int po = getPositionContact(sectionsAray[i]);
            // Sections without contacts reuse the previous section's position
            if (po == 0 && i >= 1) {
                po = mSectionPositions.get(i - 1);
            }
            mSectionPositions.add(po);
        }
        return sectionsAray;
    }

    /**
     * Returns the first row of the shown list whose search name starts with exactly the string s
     * (case-sensitive), skipping empty search names, or 0 when none does.
     */
    private int getPositionContact(String s) {

        for (int i = 0; i < contactsFilter.size(); i++) {
            if (contactsFilter.get(i).getNameSearch().length() > 0) {
                if (("" + contactsFilter.get(i).getNameSearch().charAt(0)).equals(s)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getPositionForSection(int i) {
        return mSectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    public interface IContactsAdapter {
        void removeContact(Contact contact);

        void itemViewOnclick(Contact contact);

        void callTo(Contact contact);

        void smsTo(Contact contact);

        void editContact(Contact contact);

        void deleteContact(Contact contact);

    }

    /**
     * Opens a popup of edit, call, SMS and delete actions next to the given view. Each button
     * dismisses the popup before forwarding the contact to iContactsAdapter, so that listener must
     * be set before the popup is used.
     */
    public void onShowPopupWindow(View v, final Contact contact, final int position) {
        final PopupWindow popup = new PopupWindow(v.getContext());
        View layout = LayoutInflater.from(v.getContext()).inflate(R.layout.popup_contact, null);
        popup.setContentView(layout);

        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationInWindow(location);
        int x = location[0];
        int y;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightWindow = metrics.heightPixels;
        int widthWindow = metrics.widthPixels;
        // Anchors in the upper two-thirds of the screen get the popup below them, others get it
        // above. On a 1080x1920 screen the threshold is 1280; a 60 px view at y 900 gives y = 900
        // + 40 = 940, while one at y 1500 gives 1500 − 102 = 1398. In both cases x is shifted left
        // by a quarter of the width, 270 px.
        if (location[1] < (heightWindow / 1.5f)) {
            x = x - (widthWindow / 4);
            y = location[1] + (int) (v.getHeight() / 1.5f);
            popup.showAtLocation(v, Gravity.TOP | Gravity.START, x, y);
        } else {
            x = x - (widthWindow / 4);
            y = location[1] - (int) (v.getHeight() * 1.7f);
            popup.showAtLocation(v, Gravity.TOP | Gravity.START, x, y);
        }

        View btnEdit = layout.findViewById(R.id.action_edit);
        View btnCall = layout.findViewById(R.id.action_call);
        View btnSMS = layout.findViewById(R.id.action_sms);
        View btnDelete = layout.findViewById(R.id.action_delete);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                iContactsAdapter.editContact(contact);
            }
        });
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                iContactsAdapter.callTo(contact);
            }
        });
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                iContactsAdapter.smsTo(contact);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                iContactsAdapter.deleteContact(contact);
            }
        });
    }


    /**
     * Each call builds a new Filter whose work runs off the main thread and reads the full list.
     */
    public Filter getFilter() {
        UtilLog.log("onQueryTextChange getFilter");
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query restores the full list itself, not a copy.
                if (charString.isEmpty()) {
                    filterResults.values = contacts;
                } else {
                    List<Contact> filteredList = new ArrayList<>();
                    for (Contact row : contacts) {

                        // A row matches when the lowercased query is in its lowercased search name
                        // or name. Otherwise only its first phone number is tried, trimmed but
                        // compared as-is, so a query like "098" finds a contact whose first number
                        // contains those digits.
                        if (row.getNameSearch().toLowerCase().contains(charString.toLowerCase()) || row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        } else if (row.getContactPhones().size() > 0) {
                            if (row.getContactPhones().get(0).getNumBer().trim().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                    }

                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, where alone the new list is swapped in and the view
                // refreshed.
                if (filterResults.values != null) {
                    contactsFilter = (ArrayList<Contact>) filterResults.values;
                    // Positions change with the new list, so any remembered expansion is dropped.
                    positionExpan = -1;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Holds the sticky header label for a run of rows sharing a header id.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_header);

        }

        /**
         * Shows the first character of the row's search name, or '#' when
         * DefineChar.checkCharacter rejects it, mirroring getHeaderId.
         */
        public void bindData(int position) {

            char headerType = contactsFilter.get(position).getNameSearch().charAt(0);
            if (DefineChar.checkCharacter(headerType))
                textView.setText(headerType + "");
            else
                textView.setText("#");
        }
    }

    /**
     * Binds one contact row and handles its expand-panel buttons through its own onClick.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tvPhone;
        private ImageView imageContact;
        private TextView tvContactKey;

        private ExpandableLayout expandableView;
        private View btnExCall;
        private View btnExSms;
        private View btnExInfo;
        private View btnExDelete;


        private View btnMore;
        private Contact contact;
        private ImageView btnSelect;
        private View itemViewData;

        /**
         * Theme image source; once set by a bind it stays on this holder for later binds.
         */
        private CreatImage creatImage;
        private UtilShareFrefence utilShareFrefence;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.contact_name);
            tvPhone = itemView.findViewById(R.id.contact_phone);
            imageContact = itemView.findViewById(R.id.image_contact);
            btnMore = itemView.findViewById(R.id.btn_more);
            btnSelect = itemView.findViewById(R.id.btn_selected);
            tvContactKey = itemView.findViewById(R.id.contact_key);
            expandableView = itemView.findViewById(R.id.expanded_view);

            btnExCall = itemView.findViewById(R.id.btn_ex_call);
            btnExSms = itemView.findViewById(R.id.btn_ex_sms);
            btnExInfo = itemView.findViewById(R.id.btn_ex_info);
            btnExDelete = itemView.findViewById(R.id.btn_ex_delete);
            itemViewData = itemView.findViewById(R.id.item_view);
        }

        /**
         * Binds the row at a position in the shown list. Views, listeners and toggle state are all
         * reset on every bind because holders are recycled for other contacts.
         */
        public void bindData(final int position) {
            contact = contactsFilter.get(position);

            utilShareFrefence = UtilShareFrefence.getInstance(itemView.getContext());
            if (utilShareFrefence.getBoolen("USE_THEME", false)) {
                try {
                    creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (ACTION == SELECT) {
                btnSelect.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.GONE);
            } else {
                btnSelect.setVisibility(View.GONE);
                btnMore.setVisibility(View.VISIBLE);
            }

            tvName.setText(contact.getName());

            // A theme default icon is used when a theme is loaded; if that fails, or there is no
            // theme, the bundled default background is tinted with the contact's color.
            if (creatImage != null) {
                try {
                    imageContact.setImageDrawable(creatImage.getShapeDrawable(creatImage.getNameIcon("icon_contact_default")));
                } catch (Exception e) {
                    imageContact.setImageResource(R.drawable.bg_contact_default);
                    imageContact.setColorFilter(contact.getColor());
                    e.printStackTrace();
                }
            } else {
                imageContact.setImageResource(R.drawable.bg_contact_default);
                imageContact.setColorFilter(contact.getColor());
            }

            // The initial over the avatar is the uppercased first character of the search name, or
            // '#' when it is null or empty.
            if (contact.getNameSearch() != null && contact.getNameSearch().length() > 0) {
                tvContactKey.setText(contact.getNameSearch().substring(0, 1).toUpperCase());
            } else {
                tvContactKey.setText("#");
            }

            // A photo URI that is non-empty and not the text "null" is loaded as a circle, and the
            // tint is cleared so it does not colour the photo. Otherwise any pending load is
            // cancelled so that an earlier contact's photo cannot arrive into this recycled view.
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().equals("") && !contact.getPhotoUri().equals("null")) {
                Picasso.with(itemView.getContext()).load(contact.getPhotoUri()).transform(new CircleTransform()).into(imageContact);
                tvContactKey.setVisibility(View.GONE);
                imageContact.setColorFilter(Color.TRANSPARENT);
            } else {
                Picasso.with(itemView.getContext()).cancelRequest(imageContact);
                tvContactKey.setVisibility(View.VISIBLE);
            }

            if (contact.getContactPhones().size() > 0)
                tvPhone.setText(contact.getContactPhones().get(0).getNumBer() + "");
            else
                tvPhone.setText("");
            // The expand panel exists only in some layouts. Its expanded state is applied without
            // animation from positionExpan, and the expanded view is recorded so onClickItem can
            // collapse it later.
            if (expandableView != null) {
                btnExSms.setOnClickListener(this);
                btnExDelete.setOnClickListener(this);
                btnExInfo.setOnClickListener(this);
                btnExCall.setOnClickListener(this);

                if (position == positionExpan) {
                    expandableView.expand(false);
                    expandableLayout = expandableView;
                } else {
                    expandableView.collapse(false);
                }
            }

            // Row clicks attach to the inner item_view when the layout has one, else to the whole
            // row.
            if (itemViewData != null) {
                itemViewData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem();
                    }
                });
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem();
                    }
                });
            }

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowPopupWindow(btnMore, contact, position);
                }
            });

            // Flags are indexed like contacts, so the row's contact is looked up there.
            final int index = contacts.indexOf(contact);
            // The toggle image comes from the theme's icon_checked or icon_check file when a theme
            // is loaded, otherwise from bundled drawables.
            if (contactSelected.get(index)) {

                if (creatImage != null) {
                    Picasso.with(itemView.getContext()).load(CreatImage.getImageFile(itemView.getContext(), creatImage.getNameIcon("icon_checked"))).resize(300, 300).centerInside().into(btnSelect);
                } else {
                    btnSelect.setImageResource(R.drawable.checked);
                }
            } else {
                if (creatImage != null) {
                    Picasso.with(itemView.getContext()).load(CreatImage.getImageFile(itemView.getContext(), creatImage.getNameIcon("icon_check"))).resize(300, 300).centerInside().into(btnSelect);
                } else {
                    btnSelect.setImageResource(R.drawable.check);
                }
            }
            // Flips this contact's flag, then reports all flags with the full list and rebinds
            // every row. The report and rebind only happen when an IContactSelect is set;
            // otherwise the flag still changes but the image is not redrawn.
            btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactSelected.get(index))
                        contactSelected.set(index, false);
                    else
                        contactSelected.set(index, true);

                    if (iContactSelect != null) {
                        iContactSelect.selected(contactSelected, contacts);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Ignored in select mode or without an IContactsAdapter. With an expand panel it keeps at
         * most one row expanded: any other expanded row is collapsed first, then this row toggles
         * and positionExpan and expandableLayout follow. Without a panel the click goes to
         * itemViewOnclick.
         */
        private void onClickItem() {
            if (ACTION != SELECT)
                if (iContactsAdapter != null) {
                    if (expandableView != null) {
                        // Only one item stays expanded at a time
                        if (expandableLayout != null)
                            if (expandableView != expandableLayout)
                                expandableLayout.collapse(true);

                        if (expandableView.isExpanded()) {
                            expandableView.collapse(true);
                            expandableLayout = null;
                            positionExpan = -1;
                        } else {
                            expandableView.expand(true);
                            expandableLayout = expandableView;
                            // The current adapter position is stored so the expansion survives
                            // rebinding.
                            positionExpan = getAdapterPosition();
                        }
                    } else {
                        iContactsAdapter.itemViewOnclick(contact);
                    }
                }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ex_sms:

                    iContactsAdapter.smsTo(contact);
                    break;
                case R.id.btn_ex_delete:
                    iContactsAdapter.deleteContact(contact);
                    break;
                case R.id.btn_ex_call:

                    iContactsAdapter.callTo(contact);
                    break;
                case R.id.btn_ex_info:
                    iContactsAdapter.itemViewOnclick(contact);
                    break;
            }

        }
    }

    /**
     * Must be set before popup or expand-panel buttons are used, as their handlers call it without
     * a null check.
     */
    public void setiContactsAdapter(IContactsAdapter iContactsAdapter) {
        this.iContactsAdapter = iContactsAdapter;
    }

    /**
     * Optional; without it selection toggles change flags silently.
     */
    public void setiContactSelect(IContactSelect iContactSelect) {
        this.iContactSelect = iContactSelect;
    }
}
