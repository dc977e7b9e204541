/*
 * Describes one dial-pad key: its value, a des string and two asset image paths built from an icon
 * name. The des string is also the preference key under which a Contact is stored and read back
 * through UtilShareFrefence, so keys with equal des share one stored contact.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

import android.content.Context;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

public class KeyNumber {
    private int key;
    private String des;
    private String icon;
    private String iconActive;

    public KeyNumber(int key, String des, String icon) {
        this.key = key;
        this.des = des;
        this.icon = "file:///android_asset/key/"+icon+".png";
        this.iconActive = "file:///android_asset/key/"+icon+"_active.png";
    }

    public int getKey() {
        return key;
    }

    public Contact getContact(Context context){
        UtilShareFrefence utilShareFrefence = UtilShareFrefence.getInstance(context);
        return utilShareFrefence.getObject(des,Contact.class);
    }
    public String getIcon() {
        return icon;
    }

    public String getDes() {
        return des;
    }

    public void setContact(Context context, Contact contact){
        UtilShareFrefence utilShareFrefence = UtilShareFrefence.getInstance(context);
        utilShareFrefence.putData(des, contact);
    }

    public String getIconActive() {
        return iconActive;
    }
}
