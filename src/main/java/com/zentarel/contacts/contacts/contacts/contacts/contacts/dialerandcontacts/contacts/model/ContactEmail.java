package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

/**
 * One email address of a contact, with its type label (for example "Work").
 */
public class ContactEmail {
    private String id;
    private String adress;
    private String type;

    public ContactEmail(String id, String adress, String type) {
        this.id = id;
        this.adress = adress;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getAdress() {
        return adress;
    }

    public String getType() {
        return type;
    }
}
