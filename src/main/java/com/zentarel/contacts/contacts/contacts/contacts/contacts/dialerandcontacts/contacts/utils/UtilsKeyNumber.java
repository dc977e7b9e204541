/*
 * Holds a single shared list of nine KeyNumber entries for the digits 1 through 9, built when
 * getInstance is first called; for digit 3 the entry gets 3, "NUMBER_KEY_3" and "key_3". Callers
 * share and can change the same list.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.content.Context;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.KeyNumber;

import java.util.ArrayList;
import java.util.List;

public class UtilsKeyNumber {
    private static UtilsKeyNumber utilsKeyNumber = null;
    private List<KeyNumber> keyNumberList = new ArrayList<>();

    public List<KeyNumber> getKeyNumberList() {
        return keyNumberList;
    }

    public static UtilsKeyNumber getInstance(Context context) {
        if (utilsKeyNumber == null) {
            utilsKeyNumber = new UtilsKeyNumber(context);
        }
        return utilsKeyNumber;
    }

    private UtilsKeyNumber (Context context) {
        for (int i = 1 ; i < 10 ; i ++){
            keyNumberList.add(new KeyNumber(i,"NUMBER_KEY_" + i, "key_" + i));
        }
    }
}
