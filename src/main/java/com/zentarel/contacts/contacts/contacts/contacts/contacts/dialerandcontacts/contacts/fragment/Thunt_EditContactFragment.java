/*
 * Fills an edit form for one contact by reading the Android contacts provider directly, keyed by
 * the contact's id string. setContact must be called before the view is created, since initViews
 * immediately parses and queries that id. onCreateView builds a themed view or the bundled layout,
 * and initViews then binds the widgets. After that, a fixed sequence of retrieve steps each
 * queries the provider and writes into its own group of fields. None of the shown code writes
 * values back to the provider.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.fragment;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.customView.CreateView;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.interf.IControlMain;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilDialog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilsContacts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Thunt_EditContactFragment extends BaseFragment implements View.OnClickListener {

    public static final int EDIT = 112;
    public static final int SEEN = 111;
    public static final int CREAT = 113;
    private IControlMain iControlMain;
    private TextView btnCanel;
    private TextView btnDone;
    private ImageView btnChangeImage;
    private Contact contact;
    private TextView tvTypeEmail;
    private TextView tvEmail;
    private EditText edName;
    private EditText edPhone;
    private EditText edEmail;
    private EditText edtHomeNumber;
    private EditText edtMobileNumber;
    private EditText edtWorkNumber;
    private EditText edtEmailWork;
    private EditText edtEmailHome;
    private EditText edtCompany;
    private EditText edtNotes;
    /**
     * Each of these three holds the last number of its type found by retrieveContactNumbers. It
     * stays null when there is none, and setText(null) then shows an empty field.
     */
    private String mobileNumber ;
    private String homeNumber ;
    private String workNumber ;
    private UtilsContacts utilsContacts;
    public static final int PICK_IMAGE = 66;
    private UtilShareFrefence utilShareFrefence;
    private UtilDialog utilDialog;
    /**
     * Mode flag, which starts as SEEN. EDIT, SEEN and CREAT are its possible values.
     */
    private int ACTION = SEEN;


    public void setiControlMain(IControlMain iControlMain) {
        this.iControlMain = iControlMain;
    }

    /**
     * Also fetches the UtilsContacts singleton. The contact must be non-null with a numeric id,
     * because the retrieve methods call Long.parseLong on it; "abc" would throw
     * NumberFormatException.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
        utilsContacts = UtilsContacts.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;
        utilShareFrefence = UtilShareFrefence.getInstance(getContext());
        // Same theme rule as elsewhere, except the themed layout comes from
        // PATH_THEME/data/fragment_info_contact.xml. Any exception falls back to the bundled
        // layout.
        if (!utilShareFrefence.getBoolen("USE_THEME", false) || utilShareFrefence.getString("PATH_THEME", "").equals("")) {
            view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
        } else {
            try {
                CreateView createView = new CreateView(getContext(), utilShareFrefence.getString("PATH_THEME", "") + File.separator + "data" + File.separator + "fragment_info_contact.xml");
                view = createView.getView();
            } catch (Exception e) {
                e.printStackTrace();
                view = LayoutInflater.from(container.getContext()).inflate(getLayout(), container, false);
            }
        }
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews(View view) {

        btnCanel = (TextView) view.findViewById(R.id.btn_canel);
        btnDone = (TextView) view.findViewById(R.id.btn_done);
        edtCompany = (EditText) view.findViewById(R.id.edtCompany);
        edName = (EditText) view.findViewById(R.id.input_name);
        edPhone = (EditText) view.findViewById(R.id.input_data_phone);
        tvTypeEmail = (TextView) view.findViewById(R.id.data_name_email);
        tvEmail = (TextView) view.findViewById(R.id.data_content_email);
        edEmail = (EditText) view.findViewById(R.id.input_data_email);
        edtHomeNumber = (EditText) view.findViewById(R.id.edtHomeNumber);
        edtMobileNumber = (EditText) view.findViewById(R.id.edtMobileNumber);
        edtWorkNumber = (EditText) view.findViewById(R.id.edtWorkNumber);
        edtEmailWork = (EditText) view.findViewById(R.id.edtEmailWork);
        edtEmailHome = (EditText) view.findViewById(R.id.edtEmailHome);
        edtNotes = (EditText) view.findViewById(R.id.edtNotes);
        btnChangeImage = (ImageView) view.findViewById(R.id.btn_change_image_contact);
        btnChangeImage.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnCanel.setOnClickListener(this);
        utilsContacts = UtilsContacts.getInstance(getContext());
        utilDialog = UtilDialog.getInstance();
        // These steps must run after the findViewById calls above, since each one writes into
        // those widgets. Each step opens and closes its own provider cursor.
        retrieveContactNumbers(contact.getID());
        retrieveContactName();
        retrieveCompany();
        retrieveNote();
        retrieveContactPhoto();
        getInforContact();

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


    private void retrieveContactNumbers(String id) {
        // Get numbers
        final String[] numberProjection = new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };

        // Queries the phone rows whose contact_id equals the given id, with the id passed as a
        // selection argument.
        Cursor phone = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                numberProjection,
                "contact_id = ? AND 121718",
                new String[]{
                        id,

                }, null);

        // Mobile, home and work numbers go to their own fields (the last of each type wins), a
        // number of any other type to the phone field.
        while (phone.moveToNext()) {
            // The column index is looked up by name, so the duplicated NUMBER entry in the
            // projection does not change which value is read.
            int numberFieldColumnIndex = phone
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String number = phone.getString(numberFieldColumnIndex);
            switch (phone.getInt(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    mobileNumber = number;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    homeNumber = number;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                    workNumber = number;
                    break;
                default:
                    // Each number of another type overwrites the phone field, so the last such row
                    // wins. For example, rows MOBILE "111", OTHER "222", MOBILE "333" leave mobile
                    // showing "333" and phone showing "222".
                    edPhone.setText(number);
            }
        }
        // The cursor is closed before the loop's results are copied into the three typed fields.
        phone.close();
        edtMobileNumber.setText(mobileNumber);
        edtHomeNumber.setText(homeNumber);
        edtWorkNumber.setText(workNumber);

    }

    private void retrieveContactName() {
        String contactName = null;
        // Builds the contact's URI by appending the parsed numeric id to Contacts.CONTENT_URI.
        // Null projection, selection and sort mean all columns of that one contact.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact.getID()));
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);


        // If the contact row is missing, the name stays null and the name field shows empty.
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        cursor.close();

        edName.setText(contactName);
    }

    private void retrieveCompany() {
        String contactCompany = null;
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact.getID()));
        // Reads the Data table for rows of this contact whose MIME type is the organization item
        // type. Only the COMPANY column is requested, which is why index 0 is read below.
        Cursor jobCursor = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Organization.COMPANY},
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{contact.getID(), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE},
                null);

        // Only the first organization row's company is shown. With no rows the field is set to
        // null and shows empty.
        if (jobCursor.moveToFirst()) {
            contactCompany = jobCursor.getString(0);
        }
        jobCursor.close();

        edtCompany.setText(contactCompany);
    }

    private void retrieveNote() {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact.getID()));


    }

    private void getInforContact() {
        String[] fields = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DATA1,
                ContactsContract.CommonDataKinds.Phone.DATA2,
                ContactsContract.CommonDataKinds.Phone.DATA3
        };

        String where = ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";


        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, fields, where, new String[]{contact.getID()}, null);

        if (cursor.moveToFirst()) {

            String cPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA3))
                    + cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
        }
        cursor.close();
    }

    /**
     * Loads the contact's photo into the change-image button.
     */
    private void retrieveContactPhoto() {

        Bitmap photo = null;


        try {
            // openContactPhotoInputStream returns null when the contact has no photo, so the
            // button keeps the image from its layout.
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getActivity().getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contact.getID())));

            if (inputStream != null) {
                // decodeStream returns null for data it cannot decode, and setImageBitmap(null)
                // then clears the button's image.
                photo = BitmapFactory.decodeStream(inputStream);
                btnChangeImage.setImageBitmap(photo);
                inputStream.close();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
