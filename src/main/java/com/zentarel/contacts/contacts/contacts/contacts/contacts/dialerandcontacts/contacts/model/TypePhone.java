/*
 * Pairs a Phone.TYPE_* code with the label shown and stored for it; both are set once in the
 * constructor.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

/**
 * A phone type code (Phone.TYPE_*) with its label.
 */
public class TypePhone {
    private int type;
    private String name;

    public TypePhone(int type, String name) {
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
