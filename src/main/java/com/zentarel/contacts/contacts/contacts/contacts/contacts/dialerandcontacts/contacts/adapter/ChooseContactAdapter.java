/*
 * A RecyclerView adapter that lists contacts as rows under sticky letter headers, filters them by
 * typed text and reports a tapped row's contact to a listener. The constructor or setContacts
 * stores the full list in contacts and makes it the shown list contactsFilter. A Filter from
 * getFilter later swaps contactsFilter for a matching subset. getItemCount, getHeaderId and both
 * view holders all index contactsFilter by adapter position. Row and header views come from a
 * theme XML file when the USE_THEME preference is on, otherwise from bundled layouts. Taps reach
 * IChooseContactAdapter.chooseContact only after setiChooseContactAdapter has been called.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseContactAdapter  extends RecyclerView.Adapter<ChooseContactAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<ChooseContactAdapter.HeaderViewHolder> {
    /**
     * Full unfiltered list that every filter pass searches.
     */
    private List<Contact> contacts;
    /**
     * List the RecyclerView shows; positions in getHeaderId and both bindData methods refer to it.
     */
    private List<Contact> contactsFilter = new ArrayList<>();
    private Context mContext;
    /**
     * Checked flags read in ItemViewHolder.bindData by adapter position; true picks the checked
     * icon, false the plain one.
     */
    private List<Boolean> contactSelected = new ArrayList<>();
    private IChooseContactAdapter iChooseContactAdapter;
    private UtilShareFrefence utilShareFrefence;

    /**
     * contactsFilter is set to the same list object as contacts, so until a filter publishes, both
     * fields show the same data. Each contact gets one false selection flag.
     */
    public ChooseContactAdapter(List<Contact> contacts, Context context) {
        this.contacts = contacts;
        this.mContext = context;
        contactsFilter = contacts;
        for (int i = 0; i < contacts.size(); i++) {
            contactSelected.add(false);
        }
    }

    /**
     * Replaces the data and resets the shown list to it without clearing an active filter text,
     * then redraws all rows.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        contactsFilter = contacts;
        for (int i = 0; i < contacts.size(); i++) {
            contactSelected.add(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The preferences are read on each view creation, so a theme switch applies to views made
        // after it.
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        View view = null;
        mContext = parent.getContext();
        // The theme file is used only when the flag is on and PATH_THEME is non-empty; a path "/t"
        // gives "/t/data/item_contact.xml". Any exception while building it falls back to the
        // bundled item_contact layout.
        if (utilShareFrefence.getBoolen("USE_THEME", false) &&
                !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence
                        .getString("PATH_THEME", "") + File.separator + "data" + File.separator + "item_contact.xml");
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
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.bindData(position);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same id share one header. The id is the first search-name character's
        // code, so "anna" gives 'a' = 97 if DefineChar accepts it.
        if (contactsFilter.get(position).getNameSearch() != null &&
                !contactsFilter.get(position).getNameSearch().equals("") &&
                !contactsFilter.get(position).getName().equals("")) {
            char c = contactsFilter.get(position).getNameSearch().charAt(0);
            UtilLog.log("getHeaderId: NAME: " + contactsFilter.get(position).getNameSearch());
            UtilLog.log("getHeaderId: " + c);
            if (DefineChar.checkCharacter(c)) {
                UtilLog.log("getHeaderId: RETURN " + c);
                return c;
            } else {
                // '#' matches the "#" text HeaderViewHolder shows for characters DefineChar
                // rejects.
                return '#';
            }
        } else {
            // -1 covers contacts with no or an empty search name or with an empty name.
            return -1;
        }

    }

    /**
     * Builds header views with the same theme rule as rows, from data/view_header.xml under
     * PATH_THEME, with view_header as the fallback.
     */
    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        View view = null;
        if (utilShareFrefence.getBoolen("USE_THEME", false) &&
                !utilShareFrefence.getString("PATH_THEME", "").equals("")) {

            try {
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence
                        .getString("PATH_THEME", "") + File.separator + "data" + File.separator + "view_header.xml");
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
        // The count follows the filtered list, so filtering shrinks the RecyclerView without
        // touching contacts.
        return contactsFilter.size();
    }

    /**
     * A new Filter is made on each call. It reads contacts when it runs and writes contactsFilter
     * only in publishResults.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query returns the full list itself rather than a copy.
                if (charString.isEmpty()) {
                    filterResults.values = contacts;
                } else {
                    List<Contact> filteredList = new ArrayList<>();
                    // The checks stop at the first hit, so a row is added at most once. For query
                    // "an", "Anna" matches through the lowercase name test.
                    for (Contact row : contacts) {
                        // match on search name, name or first phone number
                        if (row.getNameSearch().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        } else if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        } else if (row.getContactPhones().size() > 0) {
                            // Only the first phone number is checked, after trimming its outer
                            // spaces: query "555" matches " 555-0100 ".
                            if (row.getContactPhones().get(0).getNumBer().trim()
                                    .contains(charString.toLowerCase())) {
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
                // publishResults runs on the UI thread, where alone the shown list is swapped, and
                // redraws the whole list.
                if (filterResults.values != null) {
                    // Assigning the result list replaces the shown list wholesale; contacts is
                    // left as it was.
                    contactsFilter = (ArrayList<Contact>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Shows one contact row and forwards taps on it; the row's contact is taken from
     * contactsFilter at bind time.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tvPhone, tvContactKey;
        private ImageView imageContact;
        private ImageView btnMore;
        private ImageView btnSelect;
        private View itemViewData;
        /**
         * Last contact bound here; onClick reports it, so a recycled holder reports whatever it
         * currently shows.
         */
        private Contact contact;
        private UtilShareFrefence utilShareFrefence;
        private CreatImage creatImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.contact_name);
            tvPhone = (TextView) itemView.findViewById(R.id.contact_phone);
            imageContact = (ImageView) itemView.findViewById(R.id.image_contact);
            btnMore = (ImageView) itemView.findViewById(R.id.btn_more);
            btnSelect = (ImageView) itemView.findViewById(R.id.btn_selected);

            tvContactKey = (TextView) itemView.findViewById(R.id.contact_key);
            itemViewData = itemView.findViewById(R.id.item_view);
            // Both row buttons start hidden, and bindData never makes them visible.
            btnMore.setVisibility(View.GONE);
            btnSelect.setVisibility(View.GONE);

        }

        /**
         * Fills name, avatar, initial letter, first phone number and the select icon. Themed
         * images are preferred, with bundled drawables when there is no theme.
         */
        public void bindData(int position) {
            this.contact = contactsFilter.get(position);
            utilShareFrefence = UtilShareFrefence.getInstance(itemView.getContext());
            // creatImage keeps its value across later binds of this holder. It stays null until a
            // bind sees the theme flag on and getInstance succeeds.
            if (utilShareFrefence.getBoolen("USE_THEME", false)) {
                try {
                    creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tvName.setText(contact.getName());
            // If the themed icon fails, the bundled avatar tinted with the contact's color is used
            // instead.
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
            // The initial letter comes from the displayed name, or "#" for an empty name.
            tvContactKey.setText(tvName.length() > 0 ? tvName.getText().toString().substring(0, 1) : "#");
            // A missing URI, an empty one or the literal text "null" all count as having no photo.
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().equals("") && !contact.getPhotoUri().equals("null")) {
                // The circular photo replaces the avatar. The initial letter is hidden and the
                // tint is cleared so the photo is not colored.
                Picasso.with(itemView.getContext()).load(contact.getPhotoUri()).transform(new CircleTransform()).into(imageContact);
                tvContactKey.setVisibility(View.GONE);
                imageContact.setColorFilter(Color.TRANSPARENT);
            } else {
                // Cancelling any pending load keeps a photo started for this view's earlier
                // contact from landing on this row after it is reused.
                Picasso.with(itemView.getContext()).cancelRequest(imageContact);
                tvContactKey.setVisibility(View.VISIBLE);
            }
            if (contact.getContactPhones().size() > 0) {
                tvPhone.setText("" + contact.getContactPhones().get(0).getNumBer());
            } else {
                tvPhone.setText("");
            }
            // Themed layouts may lack item_view; then the whole row takes the tap.
            if (itemViewData != null) {
                itemViewData.setOnClickListener(this);
            } else {
                itemView.setOnClickListener(this);
            }
            // The themed check icons are loaded from image files and fit within 300 by 300 pixels.
            // Without a theme, bundled drawables are used.
            if (contactSelected.get(position)) {
                if (creatImage != null) {
                    Picasso.with(itemView.getContext())
                            .load(CreatImage.getImageFile(itemView.getContext(), creatImage.getNameIcon("icon_checked")))
                            .resize(300, 300).centerInside()
                            .into(btnSelect);
                } else {
                    btnSelect.setImageResource(R.drawable.checked);
                }


            } else {
                if (creatImage != null) {

                    Picasso.with(itemView.getContext())
                            .load(CreatImage.getImageFile(itemView.getContext(), creatImage.getNameIcon("icon_check")))
                            .resize(300, 300).centerInside()
                            .into(btnSelect);
                } else {
                    btnSelect.setImageResource(R.drawable.check);
                }

            }

        }


        @Override
        public void onClick(View view) {
            // The switch holds only a default branch, so a tap on any view carrying this listener
            // reports the contact.
            switch (view.getId()) {
                default:
                    if (iChooseContactAdapter != null && contact != null) {
                        iChooseContactAdapter.chooseContact(contact);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the letter for a sticky header group.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_header);
        }

        /**
         * Uses the same first-character rule as getHeaderId, so each header's text matches the id
         * that grouped its rows: an accepted character is shown as is, any other as "#".
         */
        public void bindData(int position) {
            char c = contactsFilter.get(position).getNameSearch().charAt(0);
            UtilLog.log("checkCharacter: NAME: " + contactsFilter.get(position).getNameSearch());
            if (DefineChar.checkCharacter(c)) {
                UtilLog.log("checkCharacter: CHAR " + c);
                textView.setText(c + "");
            } else {
                UtilLog.log("checkCharacter: #");
                textView.setText("#");
            }
        }
    }

    /**
     * Must be set for taps to do anything; onClick skips the call while it is null.
     */
    public void setiChooseContactAdapter(IChooseContactAdapter iChooseContactAdapter) {
        this.iChooseContactAdapter = iChooseContactAdapter;
    }

    /**
     * Receives the contact whose row was tapped.
     */
    public interface IChooseContactAdapter {
        void chooseContact(Contact contact);
    }
}
