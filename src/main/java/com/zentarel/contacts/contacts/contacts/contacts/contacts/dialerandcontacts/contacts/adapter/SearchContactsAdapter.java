/*
 * Lists the contacts that match a search query, then one footer row offering to send an SMS or
 * create a contact, with a single sticky header over all rows. getFilter builds a Filter whose
 * background pass picks contacts from the full list by name or first phone number, and whose
 * publish step swaps in the shown list. getItemCount always reports one more item than that list,
 * so the footer sits at the end. Item, footer and header views come from the theme folder named in
 * preferences when theming is on, else from bundled layouts, and taps go to the
 * ISearchContactsAdapter set through setiSearchContactsAdapter.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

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
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<SearchContactsAdapter.HeaderViewHolder> {
    /**
     * View type of the trailing footer row; it only needs to differ from the default type 0 that
     * super.getItemViewType returns for contact rows.
     */
    private static final int FOOTER = 1111;
    /**
     * The full list the filter searches. setContacts replaces it without running the filter again,
     * so the shown rows stay filtered against the old list until the next filter call.
     */
    private List<Contact> contacts;
    /**
     * The rows currently shown. It starts empty, so before any query only the footer appears, and
     * publishResults replaces it as a whole.
     */
    private List<Contact> contactsFilter = new ArrayList<>();
    private ISearchContactsAdapter iSearchContactsAdapter;
    private UtilShareFrefence utilShareFrefence;

    public SearchContactsAdapter(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public List<Contact> getContactsFilter() {
        return contactsFilter;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last result is the footer: with 3 results, positions 0 to 2
        // are contacts and position 3 is the footer.
        return position == contactsFilter.size() ? FOOTER : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        if (viewType == FOOTER) {
            if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
                try {
                    CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "item_footer_search_contact.xml");
                    view = createView.getView();
                } catch (Exception e) {
                    e.printStackTrace();
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_serch, parent, false);
                    // When the themed footer fails, the bundled footer is inflated but hidden, and
                    // FooterViewHolder then sets its height to zero so it takes up no space.
                    view.setVisibility(View.GONE);
                }
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_serch, parent, false);
            }
            viewHolder = new FooterViewHolder(view);
        } else {
            if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
                try {
                    CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "item_search_contact.xml");
                    view = createView.getView();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the footer and header fallbacks, the fallback contact row stays
                    // visible.
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
                }
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
            }
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != FOOTER) {
            // A non-footer holder is bound only at positions inside contactsFilter.
            if (position < contactsFilter.size()) {
                ((ItemViewHolder) holder).bindData(position);
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Every position returns the same id, so all rows share one header that stays pinned at
        // the top.
        return 100;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        View view;
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "item_header_search_contact.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_search, parent, false);
                // As with the footer, a header whose theme file fails is inflated hidden, and
                // HeaderViewHolder then collapses its height.
                view.setVisibility(View.GONE);
            }

        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_search, parent, false);
        }
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty result still shows one row offering SMS and
        // contact creation.
        return contactsFilter.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvPhone;
        private CreatImage creatImage;
        private ImageView imageContact;
        private ImageView btnMore;
        private TextView tvContactKey;
        private ImageView btnSelect;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.contact_name);
            tvPhone = (TextView) itemView.findViewById(R.id.contact_phone);
            imageContact = (ImageView) itemView.findViewById(R.id.image_contact);
            btnMore = (ImageView) itemView.findViewById(R.id.btn_more);
            btnSelect = (ImageView) itemView.findViewById(R.id.btn_selected);
            tvContactKey = (TextView) itemView.findViewById(R.id.contact_key);
        }

        public void bindData(int position) {
            final Contact contact = contactsFilter.get(position);
            utilShareFrefence = UtilShareFrefence.getInstance(itemView.getContext());
            // CreatImage is fetched only when theming is on, and the field keeps the last instance
            // across binds of this holder.
            if (utilShareFrefence.getBoolen("USE_THEME", false)) {
                try {
                    creatImage = CreatImage.getInstance(utilShareFrefence.getString("PATH_THEME", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The select and more buttons of the shared item_contact layout are hidden in search
            // results.
            btnSelect.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);

            tvName.setText(contact.getName());

            // With a theme image source, the row shows the theme's default contact icon.
            // Otherwise, or if that fails, it shows the bundled default background tinted with the
            // contact's colour.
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
            // "anna" gives "A"; a null or empty name shows "#".
            if (contact.getNameSearch() != null && contact.getNameSearch().length() > 0) {
                tvContactKey.setText(contact.getNameSearch().substring(0, 1).toUpperCase());
            } else {
                tvContactKey.setText("#");
            }
            // The literal string "null" counts as no photo. With a photo, Picasso loads it cropped
            // to a circle and the badge and tint are cleared. Without one, any pending load into
            // this recycled view is cancelled so an earlier contact's photo cannot arrive late.
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().equals("") && !contact.getPhotoUri().equals("null")) {
                Picasso.with(itemView.getContext()).load(contact.getPhotoUri()).transform(new CircleTransform()).into(imageContact);
                tvContactKey.setVisibility(View.GONE);
                imageContact.setColorFilter(Color.TRANSPARENT);
            } else {
                Picasso.with(itemView.getContext()).cancelRequest(imageContact);
                tvContactKey.setVisibility(View.VISIBLE);
            }
            // Only the first phone number is shown, and a contact with no numbers gets an empty
            // line.
            if (contact.getContactPhones().size() > 0) {
                tvPhone.setText("" + contact.getContactPhones().get(0).getNumBer());
            } else {
                tvPhone.setText("");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iSearchContactsAdapter.itemOnClicked(contact);
                }
            });
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvResultCount;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // A header hidden after a theme failure also gets zero height so it reserves no space
            // in the list.
            if (itemView.getVisibility() == View.GONE) {
                itemView.setVisibility(View.GONE);
                itemView.getLayoutParams().height = 0;
            }
            tvResultCount = (TextView) itemView.findViewById(R.id.result_count);
        }

        /**
         * Nothing is bound per position, so the header looks the same wherever it is shown.
         */
        public void bindData(int position) {
        }
    }

    public Filter getFilter() {
        Filter filter = new Filter() {
            // Android runs this step on a worker thread, so it only builds a new list and leaves
            // contactsFilter as it is; publishResults makes the swap.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query yields an empty list, so clearing the search hides every contact
                // and leaves only the footer.
                if (charString.isEmpty()) {
                    filterResults.values = new ArrayList<>();
                } else {
                    List<Contact> filteredList = new ArrayList<>();
                    for (Contact row : contacts) {

                        // Names match as a case-insensitive substring of the search name.
                        // Otherwise the trimmed first phone number is checked for the lower-cased
                        // query, so "555" matches "+1 555 0100". Because of the else, a contact
                        // that matches both ways is added once.
                        if (row.getNameSearch().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        } else if (row.getContactPhones().size() > 0 && row.getContactPhones().get(0).getNumBer().trim().contains(charString.toLowerCase())) {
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
                // The shown list is swapped only here, on the UI thread. Null values leave the
                // current list and display unchanged.
                if (filterResults.values != null) {
                    contactsFilter = (ArrayList<Contact>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
        return filter;
    }

    public interface ISearchContactsAdapter {

        void itemOnClicked(Contact contact);

        void clickSentSms();

        void clickCreatContact();
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView btnCreat, btnSentSMS;

        public FooterViewHolder(View itemView) {
            super(itemView);
            btnCreat = (TextView) itemView.findViewById(R.id.btn_creat_contact);
            btnSentSMS = (TextView) itemView.findViewById(R.id.sent_sms_contact);
            // Both footer buttons forward straight to the listener; the footer carries no contact
            // data.
            btnSentSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iSearchContactsAdapter.clickSentSms();
                }
            });
            btnCreat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iSearchContactsAdapter.clickCreatContact();
                }
            });
            // A footer that was hidden on theme failure is collapsed to zero height so the list
            // ends without a gap.
            if (itemView.getVisibility() == View.GONE) {
                itemView.getLayoutParams().height = 0;
            }
        }
    }

    public void setiSearchContactsAdapter(ISearchContactsAdapter iSearchContactsAdapter) {
        this.iSearchContactsAdapter = iSearchContactsAdapter;
    }
}
