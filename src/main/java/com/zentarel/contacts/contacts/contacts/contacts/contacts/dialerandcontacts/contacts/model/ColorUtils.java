package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

import android.graphics.Color;

import java.util.Random;

/**
 * clas lấy màu ngậu nhiên cho các ký tự
 */
public class ColorUtils {
    /**
     * Every entry must be a string that Color.parseColor accepts.
     */
    private static String[] colorList = {
            "#8560A8",
            "#1CBBB4",
            "#F5989D",
            "#00BFF3",
            "#5674B9",
    };

    /**
     * Hàm các màu bất kỳ
     * @return int color
     */
    public static int getColor() {
        // Each call picks independently, so two contacts may get the same colour.
        Random random = new Random();
        int index = random.nextInt(colorList.length);
        return Color.parseColor(colorList[index]);
    }
}
