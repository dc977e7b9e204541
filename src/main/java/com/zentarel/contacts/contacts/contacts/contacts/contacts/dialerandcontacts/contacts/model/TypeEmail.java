/*
 * Pairs an Email.TYPE_* code with the label shown and stored for it; both are set once in the
 * constructor.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

/**
 * An email type code (Email.TYPE_*) with its label.
 */
public class TypeEmail {
    private int type;
    private String name;

    public TypeEmail(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
