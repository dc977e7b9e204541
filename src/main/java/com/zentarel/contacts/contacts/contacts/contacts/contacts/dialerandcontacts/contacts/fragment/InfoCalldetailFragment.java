/*
 * Shows the details of one phone number: the matching contact's name and photo (or the bare
 * number), its call history, and call, SMS, edit and cancel actions. The caller supplies the
 * number through setPhone. initViews then binds the views and listeners and runs setLayoutSeen,
 * which looks the contact up by that number and fills the screen. onClick branches on the matched
 * contact, falling back to the raw number when there is none, and cancel and edit go through the
 * IControlMain callback. An activity result with the PICK_IMAGE request code is shown in the
 * avatar view.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.adapter.CallHistoryOfContactAdapter;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilDialog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class InfoCalldetailFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Request code checked in onActivityResult; only a result that carries this code changes the
     * avatar.
     */
    public static final int PICK_IMAGE = 66;
    private IControlMain iControlMain;
    private String number = "", pathImage = "";
    private TextView btnDone, btnEdit;
    private TextView btnCanel;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvTypePhone, tvPhone, tvTypeEmail, tvEmail;
    private CircleImageView btnChangeImage;
    private Contact contact;
    private RecyclerView recyclerView;
    private UtilsContacts utilsContacts;
    private ImageView btnCall, btnSMS, btnDetail;
    /**
     * The number this screen describes; setLayoutSeen uses it for the number text, the
     * call-history query and the contact lookup, and onClick falls back to it when no contact
     * matched.
     */
    private String phone;
    private UtilDialog utilDialog;

    /**
     * Must be called before the views are initialised, because setLayoutSeen reads phone while
     * initViews runs.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Also fetches the UtilsContacts instance; setLayoutSeen later overwrites the stored contact
     * with the result of its lookup by phone.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
        utilsContacts = UtilsContacts.getInstance(getContext());
    }

    /**
     * Host callback for cancel and edit; the cancel branch skips the call when this is null.
     */
    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    protected void initViews(View view) {
        btnCanel = (TextView) view.findViewById(R.id.btn_canel);
        btnDone = (TextView) view.findViewById(R.id.btn_done);
        btnEdit = (TextView) view.findViewById(R.id.btn_edit);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvName = (TextView) view.findViewById(R.id.contact_name);
        tvTypePhone = (TextView) view.findViewById(R.id.data_name_phone);
        tvPhone = (TextView) view.findViewById(R.id.data_content_phone);
        tvTypeEmail = (TextView) view.findViewById(R.id.data_name_email);
        tvEmail = (TextView) view.findViewById(R.id.data_content_email);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        btnChangeImage = (CircleImageView) view.findViewById(R.id.btn_change_image_contact);
        btnChangeImage.setOnClickListener(this);
        btnCall = (ImageView) view.findViewById(R.id.action_call);
        btnSMS = (ImageView) view.findViewById(R.id.action_sms);
        btnDetail = (ImageView) view.findViewById(R.id.action_detail);

        // Each of these clicks goes to onClick, which switches on the view id.
        btnDetail.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnSMS.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnCanel.setOnClickListener(this);
        btnEdit.setOnClickListener(this);

        // Fetched here as well as in setContact, so setLayoutSeen has the helper even when
        // setContact was never called.
        utilsContacts = UtilsContacts.getInstance(getContext());
        utilDialog = UtilDialog.getInstance();

        // Runs last because it needs the views found above and the utilsContacts instance.
        setLayoutSeen();
    }

    private void setLayoutSeen() {
        btnSMS.setVisibility(View.VISIBLE);
        btnCall.setVisibility(View.VISIBLE);
        btnDetail.setVisibility(View.VISIBLE);
        tvPhone.setVisibility(View.VISIBLE);
        tvEmail.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.VISIBLE);
        btnEdit.setVisibility(View.VISIBLE);
        // Screen starts in viewing mode, with Edit shown and Done hidden.
        btnDone.setVisibility(View.GONE);
        tvPhone.setText(phone);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter gets the call records stored for this number and is then given the ALL type.
        CallHistoryOfContactAdapter callHistoryAdapter = new CallHistoryOfContactAdapter(getContext(), utilsContacts.getCallDetailsWithPhone(phone));
        callHistoryAdapter.setTYPE(CallHistoryOfContactAdapter.ALL);
        recyclerView.setAdapter(callHistoryAdapter);

        // This lookup drives the rest of the screen and every action; null means the number
        // belongs to no contact, so the raw number is shown as the name and the actions use phone
        // directly.
        contact = utilsContacts.getContactWithNumberPhone(phone);
        if (contact == null) tvName.setText(phone);
        else {
            tvName.setText(contact.getName());
            // A photo URI that is null or empty falls back to the bundled contact drawable;
            // otherwise Picasso loads it into the avatar without a fade.
            if (contact.getPhotoUri() != null && !contact.getPhotoUri().isEmpty()) {
                Picasso.with(getContext()).load(contact.getPhotoUri()).noFade().into(btnChangeImage);
            } else
                btnChangeImage.setImageResource(R.drawable.contact);
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_infor_calldetail;
    }

    /**
     * This screen supplies no icon resource, icon path or title; the getters return 0 or null.
     */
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_call:{
                // Calls the contact's first stored number, not the phone field this screen was
                // opened with; with no stored numbers only a toast is shown. A number with no
                // contact is called itself.
                if (contact == null) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                } else if(contact.getContactPhones().size()>0) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.getContactPhones().get(0).getNumBer()));
                    startActivity(intent);
                } else Toast.makeText(getContext(), "Can't call to "+ contact.getName(), Toast.LENGTH_SHORT).show();
            }break;
            case R.id.action_sms:
                // Uses the same fallback as the call branch: an unknown number is texted directly,
                // and a contact with numbers [A, B] is texted at A through an sms: URI opened with
                // ACTION_VIEW.
                if (contact == null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null)));
                } else if(contact.getContactPhones().size()>0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", contact.getContactPhones().get(0).getNumBer(), null));
                    startActivity(intent);
                }else Toast.makeText(getContext(), "Can't sms to "+ contact.getName(), Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_canel:
                // Does nothing when no host callback was set.
                if (iControlMain != null)
                    iControlMain.onBackPress();
                break;
            case R.id.btn_edit:
                // A number with no contact has nothing to edit.
                if (contact == null) break;
                iControlMain.showEditContact(contact);
                iControlMain.onBackPress();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are only passed to super.
        if (requestCode == PICK_IMAGE) {
            setData(data.getData());
        }
    }
    /**
     * Shows the picked image straight from its URI in the avatar view; nothing here stores it on
     * the contact.
     */
    public void setData(Uri data) {
        btnChangeImage.setImageURI(data);
    }
}
