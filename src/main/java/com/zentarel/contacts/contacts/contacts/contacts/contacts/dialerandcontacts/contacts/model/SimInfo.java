/*
 * Holds one SIM slot's index, a content string and its ready flag, readable only through getters.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

public class SimInfo {
    int index;
    String content;
    boolean ready;

    public SimInfo(int index, String content, boolean ready) {
        this.index = index;
        this.content = content;
        this.ready = ready;
    }

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }

    public boolean isReady() {
        return ready;
    }
}
