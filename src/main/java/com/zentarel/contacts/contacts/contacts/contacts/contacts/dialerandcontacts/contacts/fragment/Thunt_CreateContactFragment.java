/*
 * initViews binds the form's fields and hides the controls that are not saved. onClick saves on
 * Done and then leaves through IControlMain on either button. saveContact collects each non-empty
 * phone and email field with its type label and hands the Contact and the chosen account to
 * UtilsContacts. setNumber may run before initViews, which copies the number into the first phone
 * field.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactAccount;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactEmail;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactPhone;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

import java.util.List;

/**
 * The new-contact form, on the same layout as Thunt_EditContactFragment. Done saves the typed
 * name, phones and emails through UtilsContacts.creatContact into the first account (or the
 * device's own when there is none); company, notes and photo are not saved, so they are hidden.
 */
public class Thunt_CreateContactFragment extends BaseFragment implements View.OnClickListener {

    private IControlMain iControlMain;
    /**
     * Starts empty, so the phone field is blank when setNumber is never called.
     */
    private String number = "";
    private EditText edName;
    private EditText edPhone, edtMobileNumber, edtHomeNumber, edtWorkNumber;
    private EditText edEmail, edtEmailHome, edtEmailWork;

    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    /**
     * Pre-fills the phone field; may be called before the view exists.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    protected void initViews(View view) {
        // Both buttons share onClick, which tells them apart by id.
        view.findViewById(R.id.btn_canel).setOnClickListener(this);
        view.findViewById(R.id.btn_done).setOnClickListener(this);
        view.findViewById(R.id.btn_change_image_contact).setVisibility(View.GONE);
        view.findViewById(R.id.edtCompany).setVisibility(View.GONE);
        view.findViewById(R.id.edtNotes).setVisibility(View.GONE);
        edName = (EditText) view.findViewById(R.id.input_name);
        edPhone = (EditText) view.findViewById(R.id.input_data_phone);
        edtMobileNumber = (EditText) view.findViewById(R.id.edtMobileNumber);
        edtHomeNumber = (EditText) view.findViewById(R.id.edtHomeNumber);
        edtWorkNumber = (EditText) view.findViewById(R.id.edtWorkNumber);
        edEmail = (EditText) view.findViewById(R.id.input_data_email);
        edtEmailHome = (EditText) view.findViewById(R.id.edtEmailHome);
        edtEmailWork = (EditText) view.findViewById(R.id.edtEmailWork);
        // setNumber only stores the value, so a number set after this point does not appear in the
        // field.
        edPhone.setText(number);
    }

    @Override
    public void onClick(View v) {
        // Cancel skips saving but still goes back below.
        if (v.getId() == R.id.btn_done) {
            saveContact();
        }
        // Without an IControlMain the fragment stays open after Done, though the contact has been
        // saved.
        if (iControlMain != null) iControlMain.onBackPress();
    }

    private void saveContact() {
        // The name is trimmed, so a name of only spaces becomes empty; the other constructor
        // arguments are left empty or 0.
        Contact contact = new Contact("", 0, edName.getText().toString().trim(), "");
        // The main phone field is saved as mobile, like edtMobileNumber, so filling both gives the
        // contact two mobile numbers.
        addPhone(contact, edPhone, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        addPhone(contact, edtMobileNumber, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        addPhone(contact, edtHomeNumber, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        addPhone(contact, edtWorkNumber, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        // The main email field is saved with type Other.
        addEmail(contact, edEmail, ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
        addEmail(contact, edtEmailHome, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        addEmail(contact, edtEmailWork, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        List<ContactAccount> accounts = UtilsContacts.getListAccount(getContext());
        // Only the first listed account is used; the user is not asked to choose.
        ContactAccount account = accounts.isEmpty() ? new ContactAccount(null, null) : accounts.get(0);
        UtilsContacts.getInstance(getContext()).creatContact(contact, account);
    }

    /**
     * The type label is the one UtilsContacts.creatContact maps back to its code (list index =
     * code - 1).
     */
    private void addPhone(Contact contact, EditText editText, int type) {
        String text = editText.getText().toString().trim();
        // Empty or all-space fields add nothing.
        if (!text.isEmpty()) {
            // Phone codes are HOME 1, MOBILE 2 and WORK 3, giving indexes 0, 1 and 2;
            // getListTypePhone must list the types in code order starting at 1.
            contact.addContactPhone(new ContactPhone("", text, UtilsContacts.getListTypePhone(getContext()).get(type - 1).getName()));
        }
    }

    private void addEmail(Contact contact, EditText editText, int type) {
        String text = editText.getText().toString().trim();
        if (!text.isEmpty()) {
            // Email codes are HOME 1, WORK 2 and OTHER 3, giving indexes 0, 1 and 2;
            // getListTypeEmail must list at least three types in that order.
            contact.addContactEmail(new ContactEmail("", text, UtilsContacts.getListTypeEmail(getContext()).get(type - 1).getName()));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.thunt_layout_edit_contact_fragment;
    }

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
}
