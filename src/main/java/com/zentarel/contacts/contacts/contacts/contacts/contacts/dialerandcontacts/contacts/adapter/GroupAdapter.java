/*
 * Lists contact groups in a RecyclerView with sticky section headers supplied through the
 * StickyRecyclerHeadersAdapter interface. Each row shows the group title and member count. Taps
 * and long presses pass the group to an optional IGroupAdapter listener. Header views are built
 * like row views, from the theme XML in the theme path's data folder when theming is on, with a
 * fallback to bundled layouts on any exception. Header text is the group's account type.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactGroup;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.File;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<GroupAdapter.HeaderViewHolder> {
    /**
     * Held by reference and replaced as a whole by setContactGroups; rows, header ids and header
     * text are all read from it by position.
     */
    private List<ContactGroup> contactGroups;
    private final int HEADER_GROUP = -99;
    private String TAG = GroupAdapter.class.getSimpleName();
    private IGroupAdapter iGroupAdapter;
    private UtilShareFrefence utilShareFrefence;

    public GroupAdapter(Context context, List<ContactGroup> contactGroups) {
        this.contactGroups = contactGroups;
        // Fetched once here for row creation; onCreateHeaderViewHolder fetches it again from its
        // parent's context.
        utilShareFrefence = UtilShareFrefence.getInstance(context);
    }

    public void setContactGroups(List<ContactGroup> contactGroups) {
        this.contactGroups = contactGroups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the default, so all rows share one view type and the single layout from
        // onCreateViewHolder serves every position.
        return super.getItemViewType(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "item_group.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        }
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(position);
    }

    /**
     * The header id comes from the whole account name, which the list is sorted by, so each
     * account's groups share one header; it is kept non-negative, as negative ids get no header.
     */
    @Override
    public long getHeaderId(int position) {
        // For example, a hash of -1 becomes 4294967295 after the mask, and a null account name is
        // hashed as the text "null".
        return (contactGroups.get(position).getAccountName() + "").hashCode() & 0xffffffffL;
    }

    @Override
    public GroupAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = null;
        // Reassigns the shared field from the header parent's context before the theme settings
        // are read.
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try {
                Log.d(TAG, "onCreateHeaderViewHolder");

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
    public void onBindHeaderViewHolder(GroupAdapter.HeaderViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return contactGroups.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvSize;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.name_group);
            tvSize = (TextView) itemView.findViewById(R.id.size_list);

        }

        public void bindData(int position) {
            final ContactGroup group = contactGroups.get(position);


            tvName.setText(group.getTitle());
            // Shows the size of the group's contact list, e.g. "Contacts: 3" for three members.
            tvSize.setText("Contacts: " + group.getContactList().size());

            // Listeners are set again on each bind, so a recycled row reports the group now at its
            // position; with no listener set, taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iGroupAdapter != null) {
                        iGroupAdapter.itemViewOnclick(group);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long clicks are ignored too while no listener is set.
                    if (iGroupAdapter != null) {
                        iGroupAdapter.itemViewOnLongClick(group);
                    }
                    // Returning true marks the long press as handled whether or not a listener
                    // exists, so Android does not also treat it as a click when the finger lifts.
                    return true;
                }
            });
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_header);
        }

        public void bindData(int position) {
            // The header shows the account type of the group at the position it is bound for.
            textView.setText(contactGroups.get(position).getAccountType());
        }
    }

    /**
     * Callbacks from the group list. This adapter invokes only the click and long-click methods,
     * each only when a listener is set.
     */
    public interface IGroupAdapter {
        void itemViewOnclick(ContactGroup group);

        void itemViewOnLongClick(ContactGroup group);

        void showFavorites();
    }

    /**
     * May be null; both row gestures check for it before calling.
     */
    public void setiGroupAdapter(IGroupAdapter iGroupAdapter) {
        this.iGroupAdapter = iGroupAdapter;
    }
}
