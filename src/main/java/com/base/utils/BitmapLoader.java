package com.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes a file under assets/; null when it cannot be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The rectangle to draw bitmap into so that it fills the area (left, top, width, height)
     * keeping its proportions (centre crop): scaled until both sides cover the area, centred,
     * and overflowing equally on both sides of the longer one. For example a 200x100 bitmap into
     * a 100x100 area gives (-50, 0, 150, 100).
     */
    public static Rect getRectResizeCrop(Bitmap bitmap, int left, int top, int width, int height) {
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        int l = left + (width - w) / 2;
        int t = top + (height - h) / 2;
        return new Rect(l, t, l + w, t + h);
    }
}
