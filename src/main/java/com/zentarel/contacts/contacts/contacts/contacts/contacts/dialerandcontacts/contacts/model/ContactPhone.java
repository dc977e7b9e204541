/*
 * Plain holder for one phone entry of a contact: an id, the number as text and a type string, all
 * replaceable through setters.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

public class ContactPhone {
    private String id;
    private String numBer;
    private String type;

    public ContactPhone(String id, String numBer, String type) {
        this.id = id;
        this.numBer = numBer;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumBer() {
        return numBer;
    }

    public void setNumBer(String numBer) {
        this.numBer = numBer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
