package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

/**
 * An account that contacts and groups are stored under: name and type.
 */
public class ContactAccount {
    private String name;
    private String type;

    public ContactAccount(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
