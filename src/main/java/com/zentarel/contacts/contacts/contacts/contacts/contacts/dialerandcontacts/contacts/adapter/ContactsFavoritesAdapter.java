/*
 * Feeds a RecyclerView of favourite contacts, building each row and each sticky header from a
 * theme file when a theme is enabled and otherwise from bundled layouts. The SELECT mode and the
 * delete flag decide which row buttons show. Row actions go to an IContactsAdapter listener, and
 * check toggles go to an IContactSelect listener. A Filter narrows the displayed list on a worker
 * thread and swaps it in when it publishes, while the selection flags stay tied to the full list.
 * The "more" button opens a popup whose five actions are each handed to the listener.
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
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Favourites list with sticky first-letter headers and a fast-scroll section index. Rows, headers
 * and sections are read from contactsFilter, while selection flags are read by index from contacts.
 */
public class ContactsFavoritesAdapter extends RecyclerView.Adapter<ContactsFavoritesAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<ContactsFavoritesAdapter.HeaderViewHolder>, SectionIndexer {

    /**
     * Row binding only tells SELECT apart from every other value, so DISPLAY and DISPLAY_GROUP
     * render rows the same way in this adapter.
     */
    public static final int SELECT = 222;
    public static final int DISPLAY = 223;
    public static final int DISPLAY_GROUP = 224;
    /**
     * Full, unfiltered list: the filter searches it and the selection flags line up with its
     * indices.
     */
    private List<Contact> contacts;
    /**
     * After the constructor or setContacts this is the same list object as contacts. After a
     * non-empty filter query it becomes a new, narrower list.
     */
    private List<Contact> contactsFilter = new ArrayList<>();
    private Context context;
    private IContactsAdapter iContactsAdapter;
    private UtilShareFrefence utilShareFrefence;
    /**
     * Filled only by getSections, so getPositionForSection works only after getSections has run at
     * least once.
     */
    private ArrayList<Integer> mSectionPositions;
    /**
     * Holds one flag per entry of contacts at the same index. It is rebuilt to all false whenever
     * the list is replaced.
     */
    private List<Boolean> contactSelected = new ArrayList<>();
    private IContactSelect iContactSelect;

    /**
     * When true, rows show the remove button in place of the info button.
     */
    private boolean DELETE = false;

    /**
     * Public, so it can be written directly, but only setACTION also redraws the rows.
     */
    public int ACTION = DISPLAY;

    public boolean isDELETE() {
        return DELETE;
    }

    public void setDELETE(boolean DELETE) {
        this.DELETE = DELETE;
        // Rebinds every visible row so the remove and info buttons swap at once.
        notifyDataSetChanged();
    }

    public void setACTION(int ACTION) {
        this.ACTION = ACTION;
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists with the given one. This drops any active filter and clears every
     * selection.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        this.contactsFilter = contacts;
        // Clearing before refilling keeps one flag per contact. For example, a new list of 5
        // contacts leaves exactly 5 false flags, whatever the old size was.
        contactSelected.clear();
        for (int i = 0; i < contacts.size(); i++) {
            contactSelected.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * The context is kept for the popup, which casts it to Activity, so the popup needs an
     * Activity context here.
     */
    public ContactsFavoritesAdapter(Context context, List<Contact> contacts) {
        this.contacts = contacts;
        this.contactsFilter = contacts;
        this.context = context;
        for (int i = 0; i < contacts.size(); i++) {
            contactSelected.add(false);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        View view;
        // The themed row is built only when USE_THEME is true and PATH_THEME is non-empty. Its
        // file is read from the data folder under that path.
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "item_contact_favorites.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building the themed view falls back to the bundled layout, so
                // a broken theme file still yields a row.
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
    public long getHeaderId(int i) {
        // Rows whose names start with the same character share a header. For example, "Anna" and
        // "Alex" both get id 65 ('A'), while "alex" gets 97 and a header of its own. Null or empty
        // names all share id -1.
        return contactsFilter.get(i).getName() != null && !contactsFilter.get(i).getName().equals("") ? contactsFilter.get(i).getName().charAt(0) : -1;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        View view;
        // Follows the same theme rule as rows, reading view_header.xml from the theme's data
        // folder and falling back to the bundled header on any failure.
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
    public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int i) {
        headerViewHolder.bindData(i);
    }

    @Override
    public int getItemCount() {
        // The count comes from the displayed list, so filtering changes the number of rows.
        return contactsFilter.size();
    }

    /**
     * Clears every flag, including those of contacts the current filter hides.
     */
    public void setUnselectAll() {
        for (int i = 0; i < contactSelected.size(); i++) {
            contactSelected.set(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every flag, including those of contacts the current filter hides.
     */
    public void setSelectAll() {
        for (int i = 0; i < contactSelected.size(); i++) {
            contactSelected.set(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Pairs each true flag with the contact at the same index of the full list, so the result
     * follows contacts order and may include rows not on screen.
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
        // Walks the displayed list in order and records the row of each first-letter's first
        // appearance. For example, "anna", "Alex" and "Bob" give sections ["A", "B"] with
        // positions [0, 2]. Unlike the header ids, letters are upper-cased here, and 26 is only
        // the starting capacity.
        List<String> sections = new ArrayList<>(26);
        mSectionPositions = new ArrayList<>(26);
        for (int i = 0, size = contactsFilter.size(); i < size; i++) {
            String section = String.valueOf(contactsFilter.get(i).getName().charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) {
        // Returns the row saved by the latest getSections call for this section index.
        return mSectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_header);
        }

        public void bindData(int i) {
            // Shows the raw first character, without changing its case, matching how getHeaderId
            // groups rows.
            textView.setText("" + contactsFilter.get(i).getName().charAt(0));
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView contactKey;
        private TextView tvPhone;
        private ImageView imageContact;
        private ImageView btnMore;
        private ImageView btnSelect;
        private ImageView btnRemove;
        private ImageView btnInfo;

        private CreatImage creatImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.contact_name);
            tvPhone = itemView.findViewById(R.id.contact_phone);
            imageContact = itemView.findViewById(R.id.image_contact);
            btnMore = itemView.findViewById(R.id.btn_more);
            btnSelect = itemView.findViewById(R.id.btn_selected);
            contactKey = itemView.findViewById(R.id.contact_key);
            btnRemove = itemView.findViewById(R.id.btn_remove);
            btnInfo = itemView.findViewById(R.id.btn_info);
        }

        public void bindData(final int position) {

            // The theme image factory is fetched on each bind while USE_THEME is on. If fetching
            // fails, creatImage keeps whatever this holder last held, which is null if it never
            // succeeded.
            utilShareFrefence = UtilShareFrefence.getInstance(itemView.getContext());
            if (utilShareFrefence.getBoolen("USE_THEME", false)) {
                try {
                    creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Rows come from the displayed list, so the position refers to the filtered order.
            final Contact contact = contactsFilter.get(position);
            // action Display or Select
            if (ACTION == SELECT) {
                btnSelect.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.GONE);
            } else {
                btnSelect.setVisibility(View.GONE);
                btnMore.setVisibility(View.VISIBLE);
            }

            // is Delete || Info
            if (DELETE) {
                btnRemove.setVisibility(View.VISIBLE);
                btnInfo.setVisibility(View.GONE);
            } else {
                btnRemove.setVisibility(View.GONE);
                btnInfo.setVisibility(View.VISIBLE);
            }

            // Each bind replaces the listener, so a recycled row removes the contact it now shows.
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iContactsAdapter.removeContact(contact);
                }
            });

            tvName.setText(contact.getName());

            // The badge letter comes from nameSearch, not the display name. For example, "zoe"
            // shows "Z", and a missing or empty value shows "#".
            if (contact.getNameSearch() != null && contact.getNameSearch().length() > 0) {
                contactKey.setText(contact.getNameSearch().substring(0, 1).toUpperCase());
            } else {
                contactKey.setText("#");
            }

            // Shown again on every bind because a recycled row may have hidden it for an earlier
            // contact that had a photo.
            contactKey.setVisibility(View.VISIBLE);

            // The default avatar is the theme icon when a theme factory exists. Otherwise, or if
            // the theme lookup throws, it is the bundled drawable tinted with the contact's
            // colour.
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

            // A photo is loaded only for a URI that is non-null, non-empty and not the literal
            // text "null".
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().equals("") && !contact.getPhotoUri().equals("null")) {
                // Picasso scales the photo to 200 by 200, crops it to the centre and cuts it to a
                // circle, showing the default drawable while loading and on error.
                Picasso.with(itemView.getContext())
                        .load(contact.getPhotoUri())
                        .resize(200, 200)
                        .placeholder(R.drawable.bg_contact_default)
                        .error(R.drawable.bg_contact_default)
                        .centerCrop().transform(new CircleTransform())
                        .into(imageContact);

                // With a photo, the letter badge is hidden. A transparent filter clears the contact
                // tint from the image.
                contactKey.setVisibility(View.GONE);
                imageContact.setColorFilter(Color.TRANSPARENT);
            } else {
                // Cancels any load still pending for this recycled image view, so a photo started
                // for an earlier contact cannot land on this one.
                Picasso.with(itemView.getContext()).cancelRequest(imageContact);
            }

            if (contact.getContactPhones().size() > 0) {
                // Only the first phone number is shown.
                tvPhone.setText("" + contact.getContactPhones().get(0).getNumBer());
            } else {
                tvPhone.setText("");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select mode row taps do nothing, so only the check button reacts.
                    if (ACTION != SELECT) {
                        if (iContactsAdapter != null) {
                            iContactsAdapter.itemViewOnclick(contact);
                        }
                    }
                }
            });

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup opens only when a row listener is set, because each popup action
                    // calls that listener.
                    if (iContactsAdapter != null) {
                        onShowPopupWindow(btnMore, contact);
                    }
                }
            });

            // Flags are indexed like contacts, so the row's contact is looked up there.
            final int index = contacts.indexOf(contact);
            // The check icon reflects the flag of this contact in the full list, not of this row
            // position.
            if (contactSelected.get(index)) {
                btnSelect.setImageResource(R.drawable.checked);
            } else {
                btnSelect.setImageResource(R.drawable.check);
            }

            btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag of the contact bound to this row. The listener then gets the
                    // whole flag list together with contacts, whose indices it matches.
                    if (contactSelected.get(index)) {
                        contactSelected.set(index, false);
                    } else {
                        contactSelected.set(index, true);
                    }
                    if (iContactSelect != null) {
                        iContactSelect.selected(contactSelected, contacts);
                        // The rows are redrawn only when a select listener is set. The flag itself
                        // changes either way.
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Builds a fresh popup on every tap, places it near the anchor view and wires its five actions
     * to the bound contact.
     */
    public void onShowPopupWindow(View view, final Contact contact) {
        final PopupWindow popup = new PopupWindow(view.getContext());
        // inflate the popup layout
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        View layout = inflater.inflate(R.layout.popup_contact_favorites, null);
        popup.setContentView(layout);

        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        // Being focusable and outside-touchable, together with the background set next, lets a tap
        // outside or the back key close the popup.
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        view.getLocationInWindow(location);

        // The anchor's window coordinates are the base for placing the popup.
        int x = location[0];

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // When the anchor sits in the upper two thirds of the screen the popup opens below it, and
        // otherwise above it, shifted left by a quarter of the width each time. For example, with
        // height 1920 the cut is 1280. An anchor at y 900 with height 60 gives y 940, and one at y
        // 1500 gives y 1398. A width of 1080 moves x left by 270.
        if (location[1] < height / 1.5f) {
            x -= width / 4;
            int y = location[1] + (int) (view.getHeight() / 1.5f);
            popup.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
        } else {
            x -= width / 4;
            int y = location[1] - (int) (view.getHeight() * 1.7f);
            popup.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
        }


        // These ids are looked up in the popup's own layout, not in the row.
        View btnRemove = layout.findViewById(R.id.action_remove);
        View btnEdit = layout.findViewById(R.id.action_edit);
        View btnCall = layout.findViewById(R.id.action_call);
        View btnSMS = layout.findViewById(R.id.action_sms);
        View btnDelete = layout.findViewById(R.id.action_delete);

        // each action dismisses the popup before running

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                iContactsAdapter.removeContact(contact);
            }
        });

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
     * Receives the row-level actions. itemViewOnclick fires only outside select mode, and
     * removeContact can come from either the row button or the popup.
     */
    public interface IContactsAdapter {
        void itemViewOnclick(Contact contact);

        void removeContact(Contact contact);

        void callTo(Contact contact);

        void smsTo(Contact contact);

        void editContact(Contact contact);

        void deleteContact(Contact contact);
    }

    /**
     * Called after each check toggle with the whole flag list and the full contact list, whose
     * indices match.
     */
    public interface IContactSelect {
        void selected(List<Boolean> contactSelected, List<Contact> contactSelects);
    }

    /**
     * Needed before the "more" button or the row's remove button is used, since both call it.
     */
    public void setiContactsAdapter(IContactsAdapter iContactsAdapter) {
        this.iContactsAdapter = iContactsAdapter;
    }

    public void setiContactSelect(IContactSelect iContactSelect) {
        this.iContactSelect = iContactSelect;
    }

    public Filter getFilter() {
        // A new Filter is built on each call. Only contactsFilter is changed, never contacts or
        // the flags.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query restores the full list instead of filtering.
                if (charString.isEmpty()) {
                    filterResults.values = contacts;
                } else {
                    List<Contact> filteredList = new ArrayList<>();
                    for (Contact row : contacts) {
                        // match on the name or on the first phone number
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        } else if (row.getContactPhones().size() > 0
                                && row.getContactPhones().get(0).getNumBer().trim().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filterResults.values = filteredList;
                }
                if (contactsFilter == null) {

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only a non-null result replaces the displayed list.
                if (filterResults.values != null) {
                    // getItemCount and item binding read contactsFilter, so it is swapped only here
                    // on the UI thread, and the list is redrawn after it.
                    contactsFilter = (ArrayList<Contact>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }


}
