/*
 * Lists favorite contacts for editing: each row shows a name, the first phone number, a letter or
 * photo avatar and a remove button whose tap hands the contact to an IEditFavoritesAdapter
 * listener. Row views come from a theme XML file under the stored theme path when theming is on,
 * and from the bundled layout otherwise. A Boolean flag list runs parallel to the contacts and is
 * reset to all false whenever contacts are supplied. It backs the select-all, unselect-all and
 * selected-contacts calls.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreatImage;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.CircleTransform;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditFavoritesAdapter extends RecyclerView.Adapter<EditFavoritesAdapter.ItemViewHolder> {
    /**
     * The field's own starting list is replaced by the constructor's argument. The adapter keeps
     * the caller's list reference, so outside changes to that list show on the next refresh.
     */
    private List<Contact> contactsFilter = new ArrayList<Contact>();
    /**
     * Holds one selection flag per contact, at the same index as in contactsFilter; its size is
     * set only at construction or in setContacts.
     */
    private List<Boolean> contactSelected = new ArrayList<Boolean>();
    private String TAG = ContactsFavoritesAdapter.class.getSimpleName();
    private UtilShareFrefence utilShareFrefence;
    private IEditFavoritesAdapter iEditFavoritesAdapter;

    /**
     * Starts every contact unselected, with one false per entry, so an empty list gives no flags.
     */
    public EditFavoritesAdapter(List<Contact> contactsFilter) {
        this.contactsFilter = contactsFilter;
        for (int i = 0; i < contactsFilter.size(); i++) {
            contactSelected.add(false);
        }
    }

    /**
     * Swaps in a new list, rebuilds the flags to match its size (dropping any earlier selection)
     * and redraws all rows.
     */
    public void setContacts(List<Contact> contacts) {
        contactsFilter = contacts;
        contactSelected.clear();
        for (int i = 0; i < contactsFilter.size(); i++) {
            contactSelected.add(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The theme settings are read again for each new holder, so a changed setting affects
        // holders created after the change.
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        // The theme file is tried only when theming is on and a non-empty path is stored. Any
        // exception while building it falls back to the bundled item_contact layout. For a stored
        // path themes/a the file read is themes/a/data/item_contact_favorites.xml.
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "item_contact_favorites.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        }

        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return contactsFilter.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvPhone;
        private ImageView imageContact, btnMore, btnSelect, btnRemove, btnInfo;
        private TextView contactKey;
        private CreatImage creatImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.contact_name);
            tvPhone = (TextView) itemView.findViewById(R.id.contact_phone);
            imageContact = (ImageView) itemView.findViewById(R.id.image_contact);
            btnMore = (ImageView) itemView.findViewById(R.id.btn_more);
            btnSelect = (ImageView) itemView.findViewById(R.id.btn_selected);
            btnRemove = (ImageView) itemView.findViewById(R.id.btn_remove);
            btnInfo = (ImageView) itemView.findViewById(R.id.btn_info);
            contactKey = (TextView) itemView.findViewById(R.id.contact_key);
        }

        /**
         * Fills one row from the contact at this position. The phone line shows the contact's
         * first stored number, or stays blank when the contact has none.
         */
        public void bindData(int position) {
            // Every visual state is reset on each bind because holders are reused for other
            // positions. Without this, a recycled row could keep the previous contact's tint,
            // photo or button visibility.
            final Contact contact = contactsFilter.get(position);
            tvName.setText(contact.getName());
            imageContact.setImageResource(R.drawable.bg_contact_default);
            // Only the remove button is shown in this editing list; the select, more and info
            // buttons stay hidden.
            btnSelect.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);
            btnRemove.setVisibility(View.VISIBLE);
            btnInfo.setVisibility(View.GONE);

            utilShareFrefence = UtilShareFrefence.getInstance(itemView.getContext());
            if (utilShareFrefence.getBoolen("USE_THEME", false)) {
                try {
                    // creatImage is a holder field, so once set it stays set for later binds of
                    // this holder. A lookup that throws leaves it unchanged.
                    creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A themed contact icon replaces the default. If none is loaded, or building it
            // throws, the default drawable is tinted with the contact's color.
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


            // The letter badge is the first character of the search name in upper case, e.g.
            // "maria" gives "M"; a null or empty search name gives "#".
            if (contact.getNameSearch() != null && contact.getNameSearch().length() > 0) {
                contactKey.setText(contact.getNameSearch().substring(0, 1).toUpperCase());
            } else contactKey.setText("#");

            contactKey.setVisibility(View.VISIBLE);
            //set image
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().equals("") && !contact.getPhotoUri().equals("null")) {
                // With a usable photo URI (not null, not empty and not the text "null"), Picasso
                // loads it as a 200 by 200 center-cropped circle. The letter is then hidden and
                // the tint cleared so the photo shows in its own colors.
                Picasso.with(itemView.getContext())
                        .load(contact.getPhotoUri())
                        .resize(200, 200)
                        .placeholder(R.drawable.bg_contact_default)
                        .error(R.drawable.bg_contact_default)
                        .centerCrop()
                        .transform(new CircleTransform())
                        .into(imageContact);
                contactKey.setVisibility(View.GONE);
                imageContact.setColorFilter(Color.TRANSPARENT);
            } else {
                // Without a photo, any pending load for this reused ImageView is cancelled, so an
                // earlier contact's photo cannot land on this row.
                Picasso.with(itemView.getContext()).cancelRequest(imageContact);
            }

            //set phone main
            if (contact.getContactPhones().size() > 0)
                tvPhone.setText("" + contact.getContactPhones().get(0).getNumBer());
            else
                tvPhone.setText("");

            // The listener is called without a null check, so setiEditFavoritesAdapter has to run
            // before any remove tap. The adapter's own list is not changed here;
            // notifyDataSetChanged only redraws from whatever the list holds after the listener
            // returns.
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iEditFavoritesAdapter.removeContacFavorites(contact);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Clears every flag and redraws. Rows never display these flags, so only getContacSelected
     * sees the change.
     */
    public void setUnselectAll() {
        for (int i = 0; i < contactSelected.size(); i++) {
            contactSelected.set(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every flag to true, so getContacSelected then returns the whole list in order.
     */
    public void setSelectAll() {
        for (int i = 0; i < contactSelected.size(); i++) {
            contactSelected.set(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Pairs each true flag with the contact at the same index and keeps list order; e.g. flags
     * false, true, true over contacts A, B, C return B, C.
     */
    public List<Contact> getContacSelected() {
        List<Contact> contactSelectedList = new ArrayList<>();
        for (int i = 0; i < contactSelected.size(); i++) {
            if (contactSelected.get(i)) {
                contactSelectedList.add(contactsFilter.get(i));
            }
        }

        return contactSelectedList;
    }

    public void setiEditFavoritesAdapter(IEditFavoritesAdapter iEditFavoritesAdapter) {
        this.iEditFavoritesAdapter = iEditFavoritesAdapter;
    }

    public interface IEditFavoritesAdapter {
        void removeContacFavorites(Contact contact);
    }
}
