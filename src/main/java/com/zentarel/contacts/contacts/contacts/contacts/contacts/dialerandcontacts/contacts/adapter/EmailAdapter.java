/*
 * Shows a contact's email addresses in a RecyclerView, one row per ContactEmail with its type
 * label and address. When theming is on and a path is stored, each row view is built from
 * item_email.xml in the theme path's data folder. Otherwise, or when building the themed view
 * throws, the bundled item_email layout is inflated.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactEmail;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import java.io.File;
import java.util.List;

public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.ItemViewHolder> {
    /**
     * Held by reference. getItemCount and binding read it live, and this class has no method to
     * replace it.
     */
    private List<ContactEmail> contactEmails;
    private  UtilShareFrefence utilShareFrefence;
    public EmailAdapter(List<ContactEmail> contactEmails) {
        this.contactEmails = contactEmails;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The theme settings are read for each created holder, so the theme choice applies per row
        // view rather than once per adapter.
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        if(utilShareFrefence.getBoolen("USE_THEME",false) && !utilShareFrefence.getString("PATH_THEME","").equals("")){
            try {
                CreateView createView = new CreateView(parent.getContext(),utilShareFrefence.getString("PATH_THEME","")+ File.separator+"data"+File.separator+"item_email.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_email,parent,false);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_email,parent,false);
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
        return contactEmails.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView type, content;
        public ItemViewHolder(View itemView) {
            super(itemView);
            type = (TextView) itemView.findViewById(R.id.data_name_email);
            content = (TextView) itemView.findViewById(R.id.data_content_email);
        }
        /**
         * The position indexes straight into the list, so the row shows the email at that index
         * with no filtering or reordering.
         */
        public void bindData(int position){
            ContactEmail contactEmail = contactEmails.get(position);
            type.setText(contactEmail.getType());
            content.setText(contactEmail.getAdress());
        }
    }
}
