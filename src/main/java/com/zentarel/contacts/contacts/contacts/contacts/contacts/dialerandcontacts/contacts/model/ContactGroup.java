/*
 * Holds one contacts group: its id, the name and type of its account, a title that can be changed,
 * and a member list that starts empty and grows through addContact.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A contacts group of one account, with its members.
 */
public class ContactGroup {
    private String id;
    private String accountName;
    private String accountType;
    private String title;
    private List<Contact> contactList = new ArrayList<>();

    public ContactGroup(String id, String accountName, String accountType, String title) {
        this.id = id;
        this.accountName = accountName;
        this.accountType = accountType;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Contact> getContactList() {
        // Returns the live list, not a copy, so changes made by callers show in the group.
        return contactList;
    }

    public void setContactList(List<Contact> contactList) {
        // Replaces the list itself; later addContact calls add to the list given here, and a null
        // list makes them throw.
        this.contactList = contactList;
    }

    public void addContact(Contact contact) {
        contactList.add(contact);
    }
}
