package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

/**
 * One Skype name of a contact, with its type label.
 */
public class ContactSkyper {
    private String id;
    private String data;
    private String type;

    public ContactSkyper(String id, String data, String type) {
        this.id = id;
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }
}
