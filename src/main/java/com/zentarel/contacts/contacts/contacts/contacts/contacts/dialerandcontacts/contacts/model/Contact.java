/*
 * Models one address-book entry with its phone, email and ContactSkyper lists, star value, photo,
 * ringtone, group name and a selection flag. The four-argument constructor prepares search and
 * display data: an accent-free upper-case name for matching and a random avatar color from
 * ColorUtils. The lists exist only after that constructor; the no-argument one leaves them null,
 * so a list must be set through its setter before the matching add method is used. ContactSkyper
 * entries are deduplicated by their data string, while phones and emails are appended as given.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.DefineChar;

import java.util.ArrayList;
import java.util.List;

/**
 * CLass đối tượng People
 */
public class Contact {
    private String ID;
    private int starred;
    private String name;
    private List<ContactPhone> contactPhones;
    private List<ContactEmail> contactEmails;
    private List<ContactSkyper> contactSkypers;
    /**
     * Upper-cased, accent-stripped name used for matching; the no-argument constructor sets it to
     * "".
     */
    private String nameSearch;
    private int color;
    private String photoUri;
    /**
     * Starts as "" rather than null, so callers can read it without a null check.
     */
    private String nameGroup = "";
    private String ringTone;
    private boolean select = false;

    public Contact() {
        this.nameSearch = "";
    }

    public Contact(String ID, int starred, String name, String photoUri) {
        this.ID = ID;
        this.starred = starred;
        // Concatenating with "" turns a null name or photoUri into the text "null" instead of
        // null.
        this.name = "" + name;
        this.photoUri = "" + photoUri;
        contactEmails = new ArrayList<>();
        contactPhones = new ArrayList<>();
        contactSkypers = new ArrayList<>();
        // đối tượng bỏ dấu name phục vụ cho tìm kiếm
        this.nameSearch = DefineChar.removeAccent(name).toUpperCase();
        // A color is drawn on each construction, so the same contact built twice can get two
        // different colors.
        this.color = ColorUtils.getColor();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getNameGroup() {
        return nameGroup;
    }

    public void setNameGroup(String nameGroup) {
        this.nameGroup = nameGroup;
    }

    public int getColor() {
        return color;
    }

    public String getNameSearch() {
        return nameSearch;
    }

    public int getStarred() {
        return starred;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }

    public String getRingTone() {
        return ringTone;
    }

    public void setRingTone(String ringTone) {
        this.ringTone = ringTone;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ContactEmail> getContactEmails() {
        return contactEmails;
    }

    /**
     * The setters store the given list reference without copying it, so later changes by the
     * caller show up here.
     */
    public void setContactEmails(List<ContactEmail> contactEmails) {
        this.contactEmails = contactEmails;
    }

    public List<ContactPhone> getContactPhones() {
        return contactPhones;
    }

    public void setContactPhones(List<ContactPhone> contactPhones) {
        this.contactPhones = contactPhones;
    }

    public void addContactPhone(ContactPhone contactPhone) {
        this.contactPhones.add(contactPhone);
    }

    public void addContactEmail(ContactEmail contactEmail) {
        contactEmails.add(contactEmail);
    }

    public void addContactSkyper(ContactSkyper contactSkyper) {
        // Adds the entry only when no entry already in the list has equal data text.
        if (!checkExit(contactSkyper, contactSkypers)) {
            contactSkypers.add(contactSkyper);
        }
    }

    /**
     * Linear scan that returns true at the first entry whose getData equals the new entry's data.
     */
    private boolean checkExit(ContactSkyper contactSkyper, List<ContactSkyper> contactSkypers) {
        for (ContactSkyper con : contactSkypers) {
            if (con.getData().equals(contactSkyper.getData())) {
                return true;
            }
        }
        return false;
    }

    public List<ContactSkyper> getContactSkypers() {
        return contactSkypers;
    }

    public void setContactSkypers(List<ContactSkyper> contactSkypers) {
        this.contactSkypers = contactSkypers;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
