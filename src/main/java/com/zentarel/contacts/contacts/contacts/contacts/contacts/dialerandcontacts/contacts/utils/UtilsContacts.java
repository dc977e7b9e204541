/*
 * Reads the device's contacts, contact groups and call log through Android content providers,
 * keeps them as in-memory lists, and writes edits back to the same providers. Construction loads
 * the contacts first, then the groups, then the call log. That order matters because group members
 * and call log entries are resolved against the already-loaded contact list through
 * getContactWithId. Contacts are built in passes: one query over the contacts table fills a map
 * keyed by contact id, then separate queries over phone, email and data rows attach their items
 * through that map. Several mutating methods update the provider and then either patch the cached
 * lists or reload them. The bulk group and favorites updates run on an AsyncTask and report back
 * through the two callback interfaces.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallDetail;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.Contact;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactAccount;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactEmail;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactGroup;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactPhone;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.ContactSkyper;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.TypeEmail;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.TypePhone;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UtilsContacts {
    /**
     * Single shared instance created on the first getInstance call; it keeps the context given at
     * that time, and later calls ignore their context argument.
     */
    private static UtilsContacts utilsContacts;
    /**
     * Built on the first call to getCallDetailNumberList and kept for later calls.
     */
    private List<CallDetail> callDetailNumberList;
    /**
     * Filled by fetchAll, which keeps only contacts with a phone number and sorts them by name;
     * deleteContact and updateContact(Uri) patch it in place.
     */
    private List<Contact> contactList;

    private Context context;

    private String TAG = UtilsContacts.class.getSimpleName()
    ;
    /**
     * Starts as an empty list until the constructor replaces it with the result of getCallDetails;
     * updateDataCalldetail swaps in a new list object.
     */
    private List<CallDetail> callDetailList = new ArrayList<>();

    /**
     * Loads everything eagerly on the calling thread, so construction runs many provider queries.
     * fetchAll must run before getContactGroup and getCallDetails, because both look contacts up
     * in contactList.
     */
    public UtilsContacts(Context context) {
        this.context = context;
        contactList = fetchAll();
        contactGroupList = getContactGroup();
        callDetailList = getCallDetails();
    }

    /**
     * The instance is built once; from then on every call returns it, whatever context is passed.
     */
    public static UtilsContacts getInstance(Context context) {
        if (utilsContacts == null) {
            utilsContacts = new UtilsContacts(context);
        }
        return utilsContacts;
    }

    /**
     * Pairs each phone type code from 1 to 18 with its localized label, giving 18 entries. Code 0,
     * the custom type, is not included; "Custom" is only the fallback label the platform returns
     * for that code.
     */
    public static List<TypePhone> getListTypePhone(Context context) {
        List<TypePhone> typePhones = new ArrayList<>();
        String name;
        for (int i = 1; i < 19; i++) {
            name = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), i, "Custom").toString();
            TypePhone typePhone = new TypePhone(i, name);
            typePhones.add(typePhone);
        }
        return typePhones;
    }

    /**
     * Same pattern for email type codes 1 to 4, giving four entries in the platform's code order:
     * home, work, other, mobile.
     */
    public static List<TypeEmail> getListTypeEmail(Context context) {
        List<TypeEmail> typeEmails = new ArrayList<>();
        String name;
        for (int i = 1; i < 5; i++) {
            name = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), i, "Custom").toString();
            TypeEmail typeEmail = new TypeEmail(i, name);
            typeEmails.add(typeEmail);
        }
        return typeEmails;
    }

    /**
     * Returns three label strings without their codes, taken from the email type labels for codes
     * 1 to 3.
     */
    public static List<String> getListTypeSkyper(Context context) {
        List<String> typeSkypers = new ArrayList<>();
        String name;
        for (int i = 1; i < 4; i++) {
            name = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), i, "Custom").toString();
            typeSkypers.add(name);
        }
        return typeSkypers;
    }

    /**
     * Returns the cached list object itself, so changes a caller makes to it change the shared
     * cache.
     */
    public List<Contact> getContactList() {
        return contactList;
    }

    public List<CallDetail> getCallDetailList() {
        if (callDetailList == null) {
        }
        // Each call sorts the cached list in place, newest first, and returns that same list
        // object.
        return sortListCallDetail(callDetailList);
    }

    public List<CallDetail> getCallDetailNumberList() {
        // Computed only on the first call; later calls reuse the same list and sort it again.
        if (callDetailNumberList == null)
            callDetailNumberList = getCallDetailsNumber();
        return sortListCallDetail(callDetailNumberList);
    }

    /**
     * Returns the cached group list, filled by getContactGroup at construction and again after
     * creatContactGroup.
     */
    public List<ContactGroup> getContactGroupList() {
        return contactGroupList;
    }


    private ArrayList<Contact> fetchAll() {
        ArrayList<Contact> listContacts = new ArrayList<Contact>();
        // When UtilsPermission.checkReadContact returns false, nothing is queried and an empty
        // list is returned, which empties the cache on a reload.
        if (UtilsPermission.checkReadContact(context)) {
            String[] projectionFields = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.Contacts.STARRED,
                    ContactsContract.Contacts.CUSTOM_RINGTONE
            };
            Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    projectionFields, null, null, null);
            // The map lets the later phone, email and Skype passes attach items to the same
            // Contact objects held in listContacts. It is keyed by the id string from the _ID
            // column.
            Map<String, Contact> contactsMap = new HashMap<>(c.getCount());
            // Column indexes are resolved once, before the loop. An empty result skips the loop
            // and leaves both the map and the list empty.
            if (c.moveToFirst()) {
                int idIndex = c.getColumnIndex(ContactsContract.Contacts._ID);
                int starredIndex = c.getColumnIndex(ContactsContract.Contacts.STARRED);
                int nameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int photoIndex = c.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);
                int ringtoneIndex = c.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE);
                do {
                    String contactId = c.getString(idIndex);
                    int starred = c.getInt(starredIndex);
                    String contactDisplayName = c.getString(nameIndex);
                    String photoUril = c.getString(photoIndex);
                    String ringTone = c.getString(ringtoneIndex);
                    Contact contact = new Contact(contactId, starred, contactDisplayName, photoUril);
                    contact.setNameGroup(getGroupName(contactId));
                    contact.setRingTone(ringTone);
                    contactsMap.put(contactId, contact);
                    listContacts.add(contact);
                } while (c.moveToNext());
            }
            // The cursor is closed before the three follow-up passes, which each open and close
            // their own cursor.
            c.close();
            matchContactNumbers(contactsMap);  // fill in the phone numbers for each contact
            matchContactEmails(contactsMap);  // fill in the email addresses for each contact
            getSkypeID(contactsMap);
            // contacts without any phone number are dropped
            int i = 0;
            // The index only advances when a contact is kept, because remove shifts the next
            // contact into the same slot. For [A without phone, B, C without phone], A is removed
            // at 0, B is kept and i becomes 1, then C is removed, leaving [B].
            while (i < listContacts.size()) {

                if (listContacts.get(i).getContactPhones().size() == 0) {
                    listContacts.remove(i);
                } else
                    i++;
            }
            // The cast holds because sortListContact sorts in place and returns the same list
            // object it was given.
            listContacts = (ArrayList<Contact>) sortListContact(listContacts);

        }
        return listContacts;
    }

    private String getGroupName(String contactId) {
        return "";
    }

    /**
     * Sorts case-insensitively by getNameSearch, in place, and returns the argument, so the return
     * value and the list passed in are the same object. Each sorted name is also logged through
     * UtilLog.
     */
    public static List<Contact> sortListContact(final List<Contact> contacts) {
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact o1, Contact o2) {
                // Both keys are lowercased before compareTo, so "alice" and "Bob" sort as alice,
                // then bob.
                return (o1.getNameSearch() + "").toLowerCase().compareTo("" + o2.getNameSearch().toLowerCase());
            }
        });
        for (Contact contact : contacts) {
            UtilLog.log("sortListContact: " + contact.getNameSearch());
        }
        return contacts;
    }

    /**
     * Sorts in place by call timestamp, newest first, and returns the same list.
     */
    public static List<CallDetail> sortListCallDetail(final List<CallDetail> callDetails) {
        // newest first
        Collections.sort(callDetails, new Comparator<CallDetail>() {
            @Override
            public int compare(CallDetail o1, CallDetail o2) {
                // o2 and o1 are swapped so larger values come first. The millisecond timestamps
                // are compared as decimal strings; for example, "1700000002000" sorts before
                // "1700000001000".
                return (o2.getDate().getTime() + "").compareTo(o1.getDate().getTime() + "");
            }
        });

        return callDetails;
    }

    /**
     * Orders groups by account name. Appending "" turns a null name into the text "null", so
     * compareTo never receives null.
     */
    private List<ContactGroup> sortListContactGroup(final List<ContactGroup> contactGroupList) {
        Collections.sort(contactGroupList, new Comparator<ContactGroup>() {
            @Override
            public int compare(ContactGroup o1, ContactGroup o2) {
                return (o1.getAccountName() + "").compareTo(o2.getAccountName() + "");
            }
        });


        return contactGroupList;
    }




    /**
     * Reads every phone row in one query instead of one query per contact, and attaches each row
     * to its contact through the map. Rows whose contact id is not in the map are skipped.
     */
    private void matchContactNumbers(Map<String, Contact> contactsMap) {
        // Get numbers
        final String[] numberProjection = new String[]{
                Phone._ID,
                Phone.NUMBER,
                Phone.TYPE,
                Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
        };

        Cursor phone = context.getContentResolver().query(
                Phone.CONTENT_URI,
                numberProjection,
                null,
                null,
                null);

        // The loop checks isAfterLast and calls moveToNext at the end of each pass, so the first
        // row reached by moveToFirst is processed too.
        if (phone.moveToFirst()) {
            final int contactNumberColumnIndex = phone.getColumnIndex(Phone.NUMBER);
            final int contactTypeColumnIndex = phone.getColumnIndex(Phone.TYPE);
            final int IdColumnIndex = phone.getColumnIndex(Phone._ID);
            final int contactIdColumnIndex = phone.getColumnIndex(Phone.CONTACT_ID);
            final int rawContactId = phone.getColumnIndex(Phone.RAW_CONTACT_ID);
            String number;
            String contactId;
            String id;
            String raw_id;
            int type;
            String customLabel = "Custom";
            while (!phone.isAfterLast()) {
                number = phone.getString(contactNumberColumnIndex);
                contactId = phone.getString(contactIdColumnIndex);
                id = phone.getString(IdColumnIndex);
                raw_id = phone.getString(rawContactId);
                Contact contact = contactsMap.get(contactId);

                if (contact != null) {
                    type = phone.getInt(contactTypeColumnIndex);
                    // The numeric TYPE is turned into a localized label here, so ContactPhone
                    // holds text; getTypePhone turns that text back into a code when saving.
                    CharSequence phoneType = Phone.getTypeLabel(context.getResources(), type, customLabel);
                    ContactPhone contactPhone = new ContactPhone(id, number, phoneType.toString());
                    {
                        // Null and empty numbers are not attached. A contact whose only numbers
                        // are empty therefore counts as having no phone, and fetchAll drops it.
                        if (contactPhone.getNumBer() != null && !contactPhone.getNumBer().equals(""))
                            contact.addContactPhone(contactPhone);

                    }
                }
                phone.moveToNext();
            }
        }

        phone.close();
    }

    /**
     * Matches email rows to contacts in a single query, in the same way as matchContactNumbers. A
     * null cursor is skipped, and addresses equal to "" are not attached.
     */
    private void matchContactEmails(Map<String, Contact> contactsMap) {
        // Get emails
        final String[] emailProjection = new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID
        };

        final Cursor email = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                emailProjection,
                null,
                null,
                null);

        if (email != null) {
            if (email.moveToFirst()) {
                final int contactEmailColumnIndex = email.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                final int contactTypeColumnIndex = email.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
                final int contactIdColumnsIndex = email.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
                final int idIndex = email.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID);
                String address;
                String contactId;
                int type;
                String id;
                CharSequence emailType;

                Contact contact;
                String customLabel = "Custom";
                while (!email.isAfterLast()) {
                    address = email.getString(contactEmailColumnIndex);
                    contactId = email.getString(contactIdColumnsIndex);
                    type = email.getInt(contactTypeColumnIndex);
                    id = email.getString(idIndex);
                    contact = contactsMap.get(contactId);
                    if (contact != null) {
                        emailType = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), type, customLabel);
                        ContactEmail contactEmail = new ContactEmail(id, address, emailType.toString());
                        if (!contactEmail.getAdress().equals(""))
                            contact.addContactEmail(contactEmail);
                    }
                    email.moveToNext();
                }
            }

            email.close();
        }
    }

    /**
     * Scans every data row of every contact, with all columns, and keeps the rows whose DATA5
     * equals the Skype protocol code. DATA5 holds the protocol for instant messaging rows. No
     * mimetype filter is applied, so the match rests on that column alone.
     */
    private void getSkypeID(Map<String, Contact> contactsMap) {

        ContentResolver cr = context.getContentResolver();
        Cursor skype = cr.query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
        while (skype.moveToNext()) {
            int type = skype.getInt(skype.getColumnIndex(ContactsContract.Data.DATA5));
            String id = skype.getString(skype.getColumnIndex(ContactsContract.Data._ID));
            String contactID = skype.getString(skype.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            String imName = skype.getString(skype.getColumnIndex(ContactsContract.Data.DATA1));
            String imPhotoURI = skype.getString(skype.getColumnIndex(ContactsContract.CommonDataKinds.Im.PHOTO_THUMBNAIL_URI));
            switch (type) {
                case ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE:
                    Contact contact;
                    String customLabel = "Custom";
                    contact = contactsMap.get(contactID);
                    if (contact != null) {
                        CharSequence dataType = ContactsContract.CommonDataKinds.Im.getTypeLabel(context.getResources(), type, customLabel);
                        ContactSkyper contactSkyper = new ContactSkyper(id, imName, dataType.toString());
                        contact.addContactSkyper(contactSkyper);
                    }
                    break;
                default:
                    break;

            }
        }
        skype.close();
    }

    private void getDataGroup() {
        String[] projectionFields = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Contacts.IN_VISIBLE_GROUP,
                ContactsContract.Groups._ID,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.CONTACT_ID
        };
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                projectionFields, null, null, null);
        Map<String, Contact> contactsMap = new HashMap<>(c.getCount());
        if (c.moveToFirst()) {
            int idIndex = c.getColumnIndex(ContactsContract.Contacts._ID);
            int contactIdIndex = c.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            int visibleIndex = c.getColumnIndex(ContactsContract.Contacts.IN_VISIBLE_GROUP);
            int IdIndex = c.getColumnIndex(ContactsContract.Groups._ID);
            int nameIndex = c.getColumnIndex(ContactsContract.Data.DATA1);
            int photoIndex = c.getColumnIndex(ContactsContract.Data.CONTACT_ID);

            do {
                String dataId = c.getString(idIndex);
                String contactId = c.getString(contactIdIndex);
                String starred = c.getString(visibleIndex);
                String id = c.getString(IdIndex);
                String contactDisplayName = c.getString(nameIndex);
                String photoUril = c.getString(photoIndex);
            } while (c.moveToNext());
        }
        c.close();
    }

    private List<ContactGroup> contactGroupList;

    /**
     * Loads the groups that are not marked deleted, together with their members, and returns them
     * sorted by account name.
     */
    private List<ContactGroup> getContactGroup() {
        List<ContactGroup> contactGroupList = new ArrayList<>();
        try {

            String[] projectionFields = new String[]{
                    ContactsContract.Groups._ID,
                    ContactsContract.Groups.ACCOUNT_NAME,
                    ContactsContract.Groups.TITLE,
                    ContactsContract.Groups.ACCOUNT_TYPE,
                    ContactsContract.Groups.DELETED
            };
            // DELETED = 0 excludes groups the provider has flagged for deletion but not yet
            // removed.
            Cursor c = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                    projectionFields, ContactsContract.Groups.DELETED + " = 0 ", null, null);
            if (c.moveToFirst()) {
                int idIndex = c.getColumnIndex(ContactsContract.Groups._ID);
                int nameIndex = c.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME);
                int typeIndex = c.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE);
                int titleIndex = c.getColumnIndex(ContactsContract.Groups.TITLE);

                int deletedIndex = c.getColumnIndex(ContactsContract.Groups.DELETED);

                do {
                    String groupId = c.getString(idIndex);
                    String accountName = c.getString(nameIndex);
                    String type = c.getString(typeIndex);
                    String title = c.getString(titleIndex);
                    String deleted = c.getString(deletedIndex);
                    ContactGroup contactGroup = new ContactGroup(groupId, accountName, type, title);
                    // Members are looked up in contactList, so this must run after fetchAll.
                    // Contacts that are not in that list are left out of the group.
                    contactGroup.setContactList(getSampleContactList(groupId));
                    contactGroupList.add(contactGroup);
                } while (c.moveToNext());
            }
            c.close();


        } catch (Exception ex) {
        }
        // Any exception ends the scan early, and the groups read so far are still returned,
        // sorted. If the query itself fails, the result is an empty list.
        return sortListContactGroup(contactGroupList);
    }

    /**
     * Builds one ContactAccount per row of the contacts Settings table, from its account name and
     * type, and logs each name.
     */
    public static List<ContactAccount> getListAccount(Context context) {
        List<ContactAccount> contactAccounts = new ArrayList<>();
        String[] projectionFields = new String[]{
                ContactsContract.Settings.ACCOUNT_NAME,
                ContactsContract.Settings.ACCOUNT_TYPE
        };
        Cursor c = context.getContentResolver().query(ContactsContract.Settings.CONTENT_URI,
                projectionFields, null, null, null);
        Map<String, Contact> contactsMap = new HashMap<>(c.getCount());
        while (c.moveToNext()) {
            Log.d("getListAccount", "contactAccount" + c.getString(c.getColumnIndex(ContactsContract.Settings.ACCOUNT_NAME)));
            ContactAccount contactAccount = new ContactAccount(c.getString(c.getColumnIndex(ContactsContract.Settings.ACCOUNT_NAME))
                    , c.getString(c.getColumnIndex(ContactsContract.Settings.ACCOUNT_TYPE)));
            contactAccounts.add(contactAccount);
        }

        c.close();
        UtilLog.log("getListAccount: " + contactAccounts.size());
        return contactAccounts;
    }

    /**
     * Reloads the whole contact list from the provider, with the same phone filter and name sort
     * as construction.
     */
    public void updateDataContact() {
        this.contactList = fetchAll();
    }


    public void updateDataCalldetail() {
        // The cached list object is replaced, so lists obtained earlier from getCallDetailList
        // keep the old entries.
        this.callDetailList = getCallDetails();
    }

    /**
     * Writes a new raw contact under the given account, then one data row each for the name, every
     * phone and every email. These are separate inserts, not one batch.
     */
    public void creatContact(final Contact contact, final ContactAccount contactAccount) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(ContactsContract.RawContacts.ACCOUNT_TYPE, contactAccount.getType());
        contentValues.put(ContactsContract.RawContacts.ACCOUNT_NAME, contactAccount.getName());
        Uri rowcontect = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contentValues);
        // The new raw contact's row id is taken from the returned URI, and it links every
        // following data row to that raw contact.
        long rawcontectid = ContentUris.parseId(rowcontect);
        ContentValues value = new ContentValues();
        value.put(ContactsContract.Data.RAW_CONTACT_ID, rawcontectid);
        // This string is the mimetype for structured name rows; the phone and email strings below
        // are the mimetypes for phone and email rows.
        value.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
        value.put(StructuredName.DISPLAY_NAME, contact.getName());
        context.getContentResolver().insert(Data.CONTENT_URI, value);
        for (ContactPhone contactPhone : contact.getContactPhones()) {
            ContentValues ppv = new ContentValues();
            ppv.put(ContactsContract.Data.RAW_CONTACT_ID, rawcontectid);
            ppv.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            ppv.put(Phone.NUMBER, contactPhone.getNumBer());
            // The label held by ContactPhone is mapped back to a numeric type code; a label that
            // matches nothing is saved as mobile.
            ppv.put(Phone.TYPE, getTypePhone(contactPhone.getType()));
            context.getContentResolver().insert(Data.CONTENT_URI, ppv);
        }

        for (ContactEmail contactEmail : contact.getContactEmails()) {
            ContentValues ppv = new ContentValues();
            ppv.put(ContactsContract.Data.RAW_CONTACT_ID, rawcontectid);
            ppv.put(Data.MIMETYPE, "vnd.android.cursor.item/email_v2");
            ppv.put(ContactsContract.CommonDataKinds.Email.DATA, contactEmail.getAdress());
            ppv.put(ContactsContract.CommonDataKinds.Email.TYPE, getTypeEmail(contactEmail.getType()));
            context.getContentResolver().insert(Data.CONTENT_URI, ppv);
        }

        // The full reload makes the new contact appear in contactList only if it was given at
        // least one non-empty phone number, since fetchAll drops the rest.
        updateDataContact();

    }

    /**
     * This maps a label back to its type code by comparing it with the localized labels. The label
     * must come from the same locale to match. Anything unmatched, including "Custom" or null,
     * becomes Phone.TYPE_MOBILE.
     */
    private int getTypePhone(String s) {
        // For example, with English labels, "Home" matches the first entry and returns 1.
        List<TypePhone> typePhones = UtilsContacts.getListTypePhone(context);
        for (int i = 0; i < typePhones.size(); i++) {
            if (typePhones.get(i).getName().equals(s)) {
                return typePhones.get(i).getType();
            }
        }
        return Phone.TYPE_MOBILE;
    }

    /**
     * Same as getTypePhone for email labels. Unmatched labels become Email.TYPE_WORK.
     */
    private int getTypeEmail(String s) {
        // With English labels, "Work" matches the second entry and returns 2.
        List<TypeEmail> typeEmails = UtilsContacts.getListTypeEmail(context);
        for (int i = 0; i < typeEmails.size(); i++) {
            if (typeEmails.get(i).getName().equals(s)) {
                return typeEmails.get(i).getType();
            }
        }
        return ContactsContract.CommonDataKinds.Email.TYPE_WORK;
    }


    /**
     * Returns the _ID of the first raw contact row belonging to the given contact id. When a
     * contact is made of several raw contacts, only one of them is returned. -1 means no row was
     * found or the query threw.
     */
    public static long getRawContactId(Context context, String contactId) {
        long rawContactId = -1;
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI, null,
                    ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactId},
                    null);
            if (!cur.moveToFirst()) {
                return -1; // contact not found
            }
            return rawContactId = cur.getLong(cur
                    .getColumnIndex(ContactsContract.RawContacts._ID));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // inside try.
            if (cur != null) {
                cur.close();
            }
        }
        return rawContactId;
    }

    /**
     * Reads the contact's lookup key from its _ID, then deletes through the lookup URI, which
     * removes the aggregated contact together with its raw contacts.
     */
    public void deleteContact(Contact contact) {
        ContentResolver cr = context.getContentResolver();
        String rawWhere = ContactsContract.Contacts._ID + " = ? ";
        String[] whereArgs1 = new String[]{contact.getID()};
        Cursor cur = cr
                .query(ContactsContract.Contacts.CONTENT_URI, null, rawWhere,
                        whereArgs1, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    try {
                        String lookupKey = cur
                                .getString(cur
                                        .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                                lookupKey);
                        // A failure on one row is printed, and the loop goes on to the next row.
                        cr.delete(uri, null, null);
                    } catch (Exception e) {

                        System.out.println(e.getStackTrace());
                    }

                }
            }
        }
        if (cur != null) {
            cur.close();
        }
        // The cached entry is removed with List.remove, which relies on Contact's equals; the list
        // is not reloaded.
        contactList.remove(contact);
    }

    /**
     * The rawId argument is passed to getRawContactId as a contact id, so callers pass the
     * contact's id; updateContact does so with contact.getID().
     */
    private void creatContactPhone(ContactPhone contactPhone, String rawId) {
        ContentValues ppv = new ContentValues();
        ppv.put(ContactsContract.Data.RAW_CONTACT_ID, getRawContactId(context, rawId));
        ppv.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
        ppv.put(Phone.NUMBER, contactPhone.getNumBer());
        ppv.put(Phone.TYPE, getTypePhone(contactPhone.getType()));
        context.getContentResolver().insert(Data.CONTENT_URI, ppv);
    }

    private void deleteContactPhone(ContactPhone contactPhone) {
        ContentResolver cr = context.getContentResolver();
        String rawWhere = Phone._ID + " = ? ";
        String[] whereArgs1 = new String[]{contactPhone.getId()};
        Cursor cur = cr
                .query(Phone.CONTENT_URI, null, rawWhere,
                        whereArgs1, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    try {
                        String lookupKey = cur
                                .getString(cur
                                        .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                                lookupKey);
                        cr.delete(uri, null, null);
                    } catch (Exception e) {

                        System.out.println(e.getStackTrace());
                    }

                }
            }
        }
        if (cur != null) {
            cur.close();
        }
    }

    /**
     * Collects updates for the name, existing phones, emails and photo into one batch that is
     * applied at the end. New phones, those with an empty id, are inserted at once through
     * creatContactPhone and are not part of the batch.
     */
    public void updateContact(Contact contact) {
        ArrayList <ContentProviderOperation> ops = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
        // The selection targets this contact's structured name row, matched by contact id and
        // mimetype.
        builder.withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[]{String.valueOf(contact.getID()), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
        builder.withValue(ContactsContract.Contacts.DISPLAY_NAME, contact.getName());

        ops.add(builder.build());
        ContentProviderOperation.Builder builderNumber;
        for (ContactPhone contactPhone : contact.getContactPhones()) {
            // An empty id marks a phone that has no data row yet. The check calls equals on the
            // id, so phone ids are expected to be non-null.
            if (contactPhone.getId().equals("")) {
                creatContactPhone(contactPhone, contact.getID());
            } else {
                builderNumber = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
                // Existing phones are matched by their data row _ID, and only NUMBER is updated;
                // the stored type stays as it is.
                builderNumber.withSelection(ContactsContract.Data._ID + "=?", new String[]{contactPhone.getId()});
                builderNumber.withValue(Phone.NUMBER, contactPhone.getNumBer());
                ops.add(builderNumber.build());
            }
        }
        // Only the address is updated, and each email row is matched by its data row _ID.
        for (ContactEmail contactEmail : contact.getContactEmails()) {
            builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
            builder.withSelection(Data._ID + "=?", new String[]{contactEmail.getId()});
            builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, contactEmail.getAdress());
            ops.add(builder.build());
        }

        try {
            Bitmap bitmap = null;
            // The photo step has its own try, so a missing or unreadable photo URI only drops the
            // photo update; the rest of the batch is still applied.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(contact.getPhotoUri()));
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            // The bitmap is re-encoded as JPEG at quality 100 and written as the PHOTO blob of the
            // contact's existing photo row.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, image);
            builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
            builder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?"
                    , new String[]{String.valueOf(contact.getID()), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
            builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, image.toByteArray());
            ops.add(builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // applyBatch runs all the collected operations. An exception is only printed, and the
            // cached contact list is not refreshed here.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the cached Contact objects whose data rows have DATA1 equal to the group id, which
     * is the column group membership rows use for their group. Ids missing from contactList are
     * skipped.
     */
    public List<Contact> getSampleContactList(String groupID) {
        List<Contact> contacts = new ArrayList<>();
        Uri groupURI = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.Data.CONTACT_ID
        };
        Cursor c = context.getContentResolver().query(groupURI, projection,
                ContactsContract.Data.DATA1 + "=?", new String[]{groupID}, null);
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            Contact contact = getContactWithId(id);
            if (contact != null) {
                contacts.add(contact);
            }
        }
        c.close();
        return contacts;
    }

    /**
     * Linear search over contactList by id string; returns null when the id is absent. It is
     * called once per group member and once per call log row, so the cost grows with the size of
     * the list.
     */
    private Contact getContactWithId(String id) {
        Iterator<Contact> iterator = getContactList().iterator();
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            if (contact.getID().equals(id)) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Inserts a group with the given title for the account, then rebuilds the whole group list,
     * including member lookups, so the cache holds the new row's id.
     */
    public void creatContactGroup(ContactGroup contactGroup, ContactAccount contactAccount) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Groups.ACCOUNT_TYPE, contactAccount.getType());
        contentValues.put(ContactsContract.Groups.ACCOUNT_NAME, contactAccount.getName());
        contentValues.put(ContactsContract.Groups.TITLE, contactGroup.getTitle());
        context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, contentValues);
        contactGroupList = getContactGroup();

    }

    /**
     * Deletes the group row by id and drops the group from the cached list through List.remove and
     * ContactGroup's equals.
     */
    public void deleteContactGroup(ContactGroup contactGroup) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(ContactsContract.Groups.CONTENT_URI, ContactsContract.Groups._ID + " = ? "
                , new String[]{contactGroup.getId()});
        contactGroupList.remove(contactGroup);
    }

    /**
     * Only TITLE is written; this method does not touch the cached group list.
     */
    public void updateContactGroup(ContactGroup contactGroup ) {

        ContentResolver cr = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Groups.TITLE, contactGroup.getTitle());
        cr.update(ContactsContract.Groups.CONTENT_URI, contentValues, ContactsContract.Groups._ID + "" +
                " = ? ", new String[]{contactGroup.getId()});

    }

    /**
     * Replaces the group's members with contacSelected on a background thread, then calls
     * onComplete on the main thread when the work is done.
     */
    public void addContactToGroup(final ContactGroup contactGroup, final List<Contact> contacSelected, final IaddContactToGroup iaddContactToGroup) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // the group's members are replaced by the selection
                while (contactGroup.getContactList().size() > 0) {
                    // Removing element 0 each time empties the list, because
                    // removeContactFromGroup also removes that contact from contactGroup's own
                    // list; the loop ends when the size reaches 0.
                    removeContactFromGroup(contactGroup.getContactList().get(0), contactGroup);
                }
                // The cached group with the same id is looked up, and it may be a different object
                // from contactGroup; new members are added to that cached object.
                for (int i = 0; i < contactGroupList.size(); i++) {
                    if (contactGroupList.get(i).getId().equals(contactGroup.getId())) {
                        for (Contact contact : contacSelected) {
                            ContentValues ppv = new ContentValues();
                            // Each membership row is tied to the contact's first raw contact, with
                            // DATA1 holding the group id.
                            ppv.put(ContactsContract.Data.RAW_CONTACT_ID, getRawContactId(context, contact.getID()));
                            ppv.put(Data.DATA1, contactGroup.getId());
                            ppv.put(Data.MIMETYPE, "vnd.android.cursor.item/group_membership");
                            context.getContentResolver().insert(Data.CONTENT_URI, ppv);
                            contactGroupList.get(i).addContact(contact);

                        }

                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the UI thread, so the callback may update views.
                iaddContactToGroup.onComplete();
            }
        }.execute();
    }

    /**
     * Deletes every data row of the contact whose DATA1 equals the group id, then removes the
     * contact from the group's own list. It runs synchronously on the calling thread.
     */
    public void removeContactFromGroup(Contact contact, ContactGroup contactGroup) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Contacts.Data.DATA1 + " = ? AND "
                + ContactsContract.Data.CONTACT_ID + " = ? ", new String[]{contactGroup.getId(), contact.getID()});
        contactGroup.getContactList().remove(contact);

    }

    /**
     * A starred value of 1 marks a favorite. getListNotFovorites selects the 0 values.
     */
    public List<Contact> getListFavorites() {
        List<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getStarred() == 1) {
                contacts.add(contactList.get(i));
            }
        }
        return contacts;
    }

    /**
     * Collects contacts whose starred value is 0; a value other than 0 or 1 would fall into
     * neither this list nor getListFavorites.
     */
    public List<Contact> getListNotFovorites() {
        List<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getStarred() == 0) {
                contacts.add(contactList.get(i));
            }
        }
        return contacts;
    }

    /**
     * Clears STARRED on the aggregated contact row and makes the same change on the Contact
     * object.
     */
    public void removeContactFromFavorites(Contact contact) {
        ContentResolver cr = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Contacts.STARRED, 0);
        cr.update(ContactsContract.Contacts.CONTENT_URI, contentValues, ContactsContract.Contacts._ID + "" +
                " = ? ", new String[]{contact.getID()});
        contact.setStarred(0);
    }

    /**
     * Replaces all favorites with contactSelected on a background thread. Every starred cached
     * contact is unstarred first, then each selected contact is starred, with one provider update
     * per contact.
     */
    public void addContactToFavorites(final List<Contact> contactSelected, final IaddContactToFavorites iaddContactToFavorites) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // the favorites are replaced by the selection
                for (Contact contact : contactList) {
                    if (contact.getStarred() == 1) {
                        removeContactFromFavorites(contact);
                        contact.setStarred(0);
                    }
                }
                for (Contact contact : contactSelected) {
                    // This calls the single-contact overload below, not this method, because the
                    // argument is one Contact.
                    addContactToFavorites(contact);
                    contact.setStarred(1);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the UI thread after both loops have finished.
                iaddContactToFavorites.onComplete();
            }
        }.execute();

    }

    /**
     * Sets STARRED to 1 on the contact row, matched by _ID, and updates the cached object to
     * match.
     */
    public void addContactToFavorites(Contact contact) {
        ContentResolver cr = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Contacts.STARRED, 1);
        cr.update(ContactsContract.Contacts.CONTENT_URI, contentValues, ContactsContract.Contacts._ID + "" +
                " = ? ", new String[]{contact.getID()});
        contact.setStarred(1);
    }

    /**
     * Reads up to 150 of the most recent incoming, outgoing and missed calls and links each to a
     * cached contact by number. Without READ_CALL_LOG permission, an empty list is returned.
     */
    private List<CallDetail> getCallDetails() {
        List<CallDetail> callDetails = new ArrayList<>();


        String[] callDetais = new String[]{
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.NEW,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION
        };
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {

            Cursor managedCursor = null;
            // The sort order string carries a limit clause, so the provider returns only the 150
            // newest rows. The selection keeps call types 1, 2 and 3 and excludes other types,
            // such as voicemail and rejected calls.
            managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, callDetais, CallLog.Calls.TYPE + " = " + CallLog.Calls.INCOMING_TYPE + " OR " + CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE +" OR " + CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE, null, CallLog.Calls.DATE + " DESC limit 150;");
            int idIndex = managedCursor.getColumnIndex(CallLog.Calls._ID);
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            int newType = managedCursor.getColumnIndex(CallLog.Calls.NEW);
            int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
            int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
            int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
            while (managedCursor.moveToNext()) {
                int id = managedCursor.getInt(idIndex);
                String phNumber = managedCursor.getString(number);
                String callType = managedCursor.getString(type);
                String callDate = managedCursor.getString(date);
                // DATE is milliseconds since the epoch; it is read as text and parsed back into a
                // long.
                Date callDayTime = new Date(Long.parseLong(callDate));
                int callDuration = managedCursor.getInt(duration);
                int newData = managedCursor.getInt(newType);
                int dircode = Integer.parseInt(callType);
                // One phone lookup query runs per row, so up to 150 lookups run on the calling
                // thread. The contact is null when no cached contact matches.
                Contact contact = getContactWithNumberPhone(phNumber);
                CallDetail callDetail = new CallDetail(id, phNumber, dircode, newData, callDayTime, callDuration);
                callDetail.setContact(contact);
                callDetails.add(callDetail);
            }
            managedCursor.close();

        }
        return callDetails;
    }

    /**
     * Returns the column position of the sim id, whose name differs between manufacturers
     * (sim_id, simid or sub_id), or -1 if none is present.
     */
    public int getSimIdColumn(Cursor c) {
        String s[] = new String[]{"sim_id", "simid", "sub_id"};
        // Each name is tried in order, and the first one present wins; for a cursor that has only
        // sub_id, the third attempt returns its index.
        for (String simId : s) {
            int index = c.getColumnIndex(simId);
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Resolves a number through the PhoneLookup filter URI, which matches numbers the way the
     * contacts provider compares them rather than by exact text. Uri.encode keeps characters such
     * as '#' or '+' inside the path segment.
     */
    public Contact getContactWithNumberPhone(String phone) {
        Contact contact = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phone));
        if (uri != null) {
            String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.Contacts._ID};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Index 1 is the second projection column, Contacts._ID. Only the first match
                    // is used, and it is taken from contactList, so a match outside the cache
                    // yields null.
                    String idContact = cursor.getString(1);
                    UtilLog.log("PHONE: IDCONTACT " + idContact);
                    contact = getContactWithId(idContact);
                }
                cursor.close();
            }
        }
        return contact;
    }

    private List<CallDetail> getCallDetailsNumber() {
        List<CallDetail> callDetails = new ArrayList<>();
        String[] projectionFields = new String[]{
                CallLog.Calls.NUMBER,
                "MAX (" + CallLog.Calls.DATE + ") AS date_max"
        };
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projectionFields, null, null, CallLog.Calls.DATE + " DESC  GROUP BY " + CallLog.Calls.NUMBER + ";");
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            int date = managedCursor.getColumnIndex("date_max");
            while (managedCursor.moveToNext()) {
                String phNumber = managedCursor.getString(number);
                String callDate = managedCursor.getString(date);
                Date callDayTime = new Date(Long.valueOf(callDate));
            }
            managedCursor.close();

        }
        return callDetails;
    }

    /**
     * Deletes every call log row with the same number text as callDetail, then removes the
     * matching entries from the cache. Without WRITE_CALL_LOG permission, nothing is deleted and
     * the cache stays unchanged.
     */
    public void deleteAllCalDetail(CallDetail callDetail) {
        ContentResolver cr = context.getContentResolver();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            cr.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + " = ? "
                    , new String[]{callDetail.getNumber()});

            // The index advances only when an entry is kept, since remove shifts the next entry
            // into position i.
            for (int i = 0; i < callDetailList.size(); ) {
                if (callDetailList.get(i).getNumber().equals(callDetail.getNumber()))
                    callDetailList.remove(i);
                else i++;
            }
        }
    }

    /**
     * The annotation only silences the lint warning; without WRITE_CALL_LOG permission, the
     * provider rejects the delete with a SecurityException at run time.
     */
    @SuppressLint("MissingPermission")
    public void deleteAllCalDetail() {
        ContentResolver cr = context.getContentResolver();
        // A null selection deletes every row in the call log.
        cr.delete(CallLog.Calls.CONTENT_URI, null, null);

        callDetailList.clear();

    }

    @SuppressLint("MissingPermission")
    public void deleteCalDetail(CallDetail callDetail) {
        ContentResolver cr = context.getContentResolver();
        // Deletes the single log row by its _ID; the cache entry is then removed through
        // CallDetail's equals.
        cr.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ? "
                , new String[]{callDetail.getId() + ""});


        callDetailList.remove(callDetail);

    }

    /**
     * Re-reads one contact from the given contact URI and puts a fresh Contact into the cache,
     * replacing the one with the same id or appending it. Unlike fetchAll, the contact is kept
     * even when it has no phone, and no ringtone or group name is set.
     */
    public void updateContact(Uri data) {
        String lookupKey = data.toString().substring(data.toString().lastIndexOf("/") + 1);
        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.STARRED
        };
        // All columns are requested; the four that are used are looked up by name below.
        Cursor c = context.getContentResolver().query(data,
                null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                int idIndex = c.getColumnIndex(ContactsContract.Contacts._ID);
                int starredIndex = c.getColumnIndex(ContactsContract.Contacts.STARRED);
                int nameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int photoIndex = c.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);

                String contactId = c.getString(idIndex);
                int starred = c.getInt(starredIndex);
                String contactDisplayName = c.getString(nameIndex);
                String photoUril = c.getString(photoIndex);
                Contact contact = new Contact(contactId, starred, contactDisplayName, photoUril);
                // Phones, emails and Skype entries are loaded with per-contact queries rather than
                // the map-based passes that fetchAll uses.
                getContactPhone(contact);
                getContactEmail(contact);
                getContactSkyper(contact);
                boolean exit = false;
                for (Contact contact1 : contactList) {

                    if (contact1.getID().equals(contact.getID())) {
                        exit = true;
                        Log.d(TAG, "change data: " + contact.getName());
                        // The list is changed inside the for-each loop; this avoids
                        // ConcurrentModificationException only because break leaves the loop
                        // before the iterator advances again.
                        contactList.remove(contact1);
                        contactList.add(contact);
                        break;
                    }
                }
                if (!exit) {
                    contactList.add(contact);
                }
                // The replacement contact is appended at the end, so the list is sorted by name
                // again.
                sortListContact(contactList);
            }
            c.close();
        }
    }

    /**
     * Every row is read, and an empty address is stored as it is.
     */
    private void getContactEmail(Contact contact) {

        // Get every email
        final String[] emailProjection = new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID
        };
        // The query is filtered by contact id, so only this contact's email rows are returned.
        final Cursor email = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                emailProjection,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ? ",
                new String[]{contact.getID()},
                null);

        if (email != null) {
            while (email.moveToNext()) {
                // Column indexes are looked up again on every row; they come out the same each
                // time.
                final int contactEmailColumnIndex = email.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                final int contactTypeColumnIndex = email.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
                final int contactIdColumnsIndex = email.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
                final int idIndex = email.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID);
                String address;
                String contactId;
                int type;
                String id;
                CharSequence emailType;


                String customLabel = "Custom";
                address = email.getString(contactEmailColumnIndex);
                contactId = email.getString(contactIdColumnsIndex);
                type = email.getInt(contactTypeColumnIndex);
                id = email.getString(idIndex);

                emailType = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), type, customLabel);
                ContactEmail contactEmail = new ContactEmail(id, address, emailType.toString());
                contact.addContactEmail(contactEmail);
            }
            email.close();
        }
    }

    /**
     * Reads all data rows of this contact and keeps the ones whose DATA5 equals the Skype protocol
     * code, the same test getSkypeID applies across all contacts.
     */
    private void getContactSkyper(Contact contact) {

        ContentResolver cr = context.getContentResolver();
        Cursor skype = cr.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ? ", new String[]{contact.getID()}, null);
        if (skype != null) {
            while (skype.moveToNext()) {
                int type = skype.getInt(skype.getColumnIndex(ContactsContract.Data.DATA5));
                String id = skype.getString(skype.getColumnIndex(ContactsContract.Data._ID));
                String contactID = skype.getString(skype.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                String imName = skype.getString(skype.getColumnIndex(ContactsContract.Data.DATA1));
                String imPhotoURI = skype.getString(skype.getColumnIndex(ContactsContract.CommonDataKinds.Im.PHOTO_THUMBNAIL_URI));
                switch (type) {
                    case ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE:
                        String customLabel = "Custom";
                        if (contact != null) {
                            CharSequence dataType = ContactsContract.CommonDataKinds.Im.getTypeLabel(context.getResources(), type, customLabel);
                            ContactSkyper contactSkyper = new ContactSkyper(id, imName, dataType.toString());
                            contact.addContactSkyper(contactSkyper);
                        }
                        break;
                    default:
                        break;

                }
            }
            skype.close();
        }

    }

    /**
     * Reads this contact's phone rows with their type labels. Unlike matchContactNumbers, it also
     * attaches empty numbers.
     */
    private void getContactPhone(Contact contact) {
        final String[] numberProjection = new String[]{
                Phone._ID,
                Phone.NUMBER,
                Phone.TYPE,
                Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
        };

        Cursor phone = context.getContentResolver().query(
                Phone.CONTENT_URI,
                numberProjection,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ",
                new String[]{contact.getID()},
                null);

        if (phone != null) {
            while (phone.moveToNext()) {

                final int contactNumberColumnIndex = phone.getColumnIndex(Phone.NUMBER);
                final int contactTypeColumnIndex = phone.getColumnIndex(Phone.TYPE);
                final int IdColumnIndex = phone.getColumnIndex(Phone._ID);
                final int contactIdColumnIndex = phone.getColumnIndex(Phone.CONTACT_ID);
                final int rawContactId = phone.getColumnIndex(Phone.RAW_CONTACT_ID);
                String number;
                String contactId;
                String id;
                String raw_id;
                int type;
                String customLabel = "Custom";
                number = phone.getString(contactNumberColumnIndex);
                contactId = phone.getString(contactIdColumnIndex);
                id = phone.getString(IdColumnIndex);
                raw_id = phone.getString(rawContactId);


                type = phone.getInt(contactTypeColumnIndex);
                CharSequence phoneType = Phone.getTypeLabel(context.getResources(), type, customLabel);
                ContactPhone contactPhone = new ContactPhone(id, number, phoneType.toString());
                contact.addContactPhone(contactPhone);
            }
            phone.close();
        }

    }


    /**
     * Returns up to 10 of the newest incoming, outgoing and missed calls whose stored number
     * equals phone once spaces and hyphens are removed. For example, "555 123-4567" is searched as
     * "5551234567". The match is exact text equality, and the entries carry no linked contact.
     */
    public List<CallDetail> getCallDetailsWithPhone(String phone) {
        String phoneNumber = phone.replace(" ", "");
        phoneNumber = phoneNumber.replace("-", "");
        List<CallDetail> callDetails = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED) {
            Cursor managedCursor = null;
            managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null
                    , CallLog.Calls.NUMBER + " = ? AND" + "( " + CallLog.Calls.TYPE + " = " + CallLog.Calls.INCOMING_TYPE + " OR " + CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE +" OR " + CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE + ")",
                    new String[]{phoneNumber}, CallLog.Calls.DATE + " DESC limit 10;");

            // A null cursor leaves the result empty.
            if (managedCursor != null) {
                int idIndex = managedCursor.getColumnIndex(CallLog.Calls._ID);
                int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
                int newType = managedCursor.getColumnIndex(CallLog.Calls.NEW);
                int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
                int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
                while (managedCursor.moveToNext()) {
                    int id = managedCursor.getInt(idIndex);
                    String phNumber = managedCursor.getString(number);
                    String callType = managedCursor.getString(type);
                    String callDate = managedCursor.getString(date);
                    Date callDayTime = new Date(Long.valueOf(callDate));
                    int callDuration = managedCursor.getInt(duration);
                    int newData = managedCursor.getInt(newType);
                    int dircode = Integer.parseInt(callType);
                    CallDetail callDetail = new CallDetail(id, phNumber, dircode, newData, callDayTime, callDuration);
                    callDetails.add(callDetail);
                }
                managedCursor.close();
            }
        }
        return callDetails;
    }

    /**
     * Callback for addContactToGroup, invoked on the main thread after the group's members have
     * been rewritten.
     */
    public interface IaddContactToGroup {
        public void onComplete();
    }

    /**
     * Callback for addContactToFavorites, invoked on the main thread after the old favorites have
     * been cleared and the selected ones starred.
     */
    public interface IaddContactToFavorites {
        public void onComplete();
    }

}
