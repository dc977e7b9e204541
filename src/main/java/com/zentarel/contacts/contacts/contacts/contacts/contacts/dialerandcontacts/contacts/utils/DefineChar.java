package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Character helpers for the accent-free search names and the A-Z list headers.
 */
public class DefineChar {
    private static final Pattern ACCENTS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Bỏ dấu tiếng Việt: the marks are split off (NFD) and dropped, and đ/Đ, which carry no
     * combining mark, become d/D. For example "Nguyễn Đức" gives "Nguyen Duc". Null gives "".
     */
    public static String removeAccent(String s) {
        if (s == null) {
            return "";
        }
        String temp = Normalizer.normalize(s, Normalizer.Form.NFD);
        temp = ACCENTS.matcher(temp).replaceAll("");
        return temp.replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * True only for the capital letters A to Z, the first characters of the upper-cased search
     * names that get a header of their own.
     */
    public static boolean checkCharacter(char c) {
        return c >= 'A' && c <= 'Z';
    }
}
