/*
 * Shows a contact's phone numbers in a RecyclerView, one row per ContactPhone with its type and
 * number, and forwards call, SMS and history taps to an INumberPhoneAdapter. Rows come from a
 * layout file in the theme folder named in shared preferences when theming is on, and otherwise
 * from the bundled item_number_phone layout. The listener is set through setiNumberPhoneAdapter
 * and is read only when a button is tapped, so it can be set after the adapter is attached.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactPhone;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

import java.io.File;
import java.util.List;

public class NumberPhoneAdapter extends RecyclerView.Adapter<NumberPhoneAdapter.ItemViewHolder> {

    private INumberPhoneAdapter iNumberPhoneAdapter;
    /**
     * The list is kept by reference, not copied; getItemCount and bindData read it directly, so
     * changes to it show only after the caller notifies the adapter.
     */
    private List<ContactPhone> contactPhones;
    private UtilShareFrefence utilShareFrefence;

    public NumberPhoneAdapter(List<ContactPhone> contactPhones) {
        this.contactPhones = contactPhones;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Preferences are fetched from the parent's context each time a row view is created, and
        // the field keeps the last instance.
        utilShareFrefence = UtilShareFrefence.getInstance(parent.getContext());
        View view;
        // The theme file is used only when USE_THEME is true and PATH_THEME is non-empty; for
        // example, PATH_THEME "/t" gives "/t/data/item_number_phone.xml".
        if (utilShareFrefence.getBoolen("USE_THEME", false) && !utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            try { //TODO Áp dụng các themes tạo riêng cho contact
                CreateView createView = new CreateView(parent.getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "item_number_phone.xml");
                view = createView.getView();

            } catch (Exception e) {
                // Any failure while building the themed row falls back to the bundled layout, so a
                // missing or malformed theme file still yields a usable row.
                e.printStackTrace();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number_phone, parent, false);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number_phone, parent, false);
        }

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return contactPhones.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView type;
        private TextView content;
        private ImageView btnCall;
        private ImageView btnSms;
        private View btnHistory;

        public ItemViewHolder(View itemView) {
            super(itemView);
            type = (TextView) itemView.findViewById(R.id.data_name_phone);
            content = (TextView) itemView.findViewById(R.id.data_content_phone);

            btnCall = (ImageView) itemView.findViewById(R.id.call_to_phone);
            btnSms = (ImageView) itemView.findViewById(R.id.sms_to_phone);
            // The history button is looked up without a cast because a themed layout may not have
            // it; bindData checks for null before wiring it.
            btnHistory = itemView.findViewById(R.id.btn_history_contact);
        }

        public void bindData(int position) {

            // Listeners are attached again on every bind, so a recycled holder acts on the contact
            // at its new position; the final local is what the click handlers capture.
            final ContactPhone contactPhone = contactPhones.get(position);
            type.setText(contactPhone.getType());
            content.setText(contactPhone.getNumBer());
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iNumberPhoneAdapter.callToPhone(contactPhone.getNumBer());
                }
            });

            btnSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iNumberPhoneAdapter.smsToPhone(contactPhone.getNumBer());
                }
            });

            // A layout without btn_history_contact gets no history action, while call and SMS are
            // still wired.
            if (btnHistory!=null) {
                btnHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iNumberPhoneAdapter.showHistoryFor(contactPhone);
                    }
                });
            }
        }
    }

    public INumberPhoneAdapter getiNumberPhoneAdapter() {
        return iNumberPhoneAdapter;
    }

    public void setiNumberPhoneAdapter(INumberPhoneAdapter iNumberPhoneAdapter) {
        this.iNumberPhoneAdapter = iNumberPhoneAdapter;
    }

    public interface INumberPhoneAdapter {
        void callToPhone(String phone);

        void showHistoryFor(ContactPhone contactPhone);

        void smsToPhone(String numBer);
    }
}
