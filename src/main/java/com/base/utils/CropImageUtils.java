/*
 * Builds ARGB_8888 bitmaps from other bitmaps. Two methods cut a mask shape out of a copied
 * background, and the copy overloads make a mutable duplicate or a bitmap redrawn at a given size.
 * The mask is drawn over the copy with DST_OUT, so the background becomes transparent wherever the
 * mask is opaque and stays unchanged elsewhere.
 */
package com.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class CropImageUtils {

    public static Bitmap getBitmapCrop(Bitmap bitmapBackground, Bitmap bitmapCrop, Context context) {
        // Drawing happens on a mutable copy because the source may be immutable; setHasAlpha lets
        // the erased areas show as transparent.
        Bitmap copy = copy(bitmapBackground);
        copy.setHasAlpha(true);
        Canvas canvas = new Canvas(copy);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        int width = bitmapBackground.getWidth();
        int height = bitmapBackground.getHeight();
        Rect rectResize = BitmapLoader.getRectResizeCrop(bitmapCrop, 0, 0, width, height);
        canvas.drawBitmap(bitmapCrop, null, rectResize, p);
        return copy;
    }

    public static Bitmap getBitmapCircle(Bitmap bitmapBackground, Context context) {
        Bitmap copy = copy(bitmapBackground);
        copy.setHasAlpha(true);
        Canvas canvas = new Canvas(copy);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        int width = bitmapBackground.getWidth();
        int height = bitmapBackground.getHeight();
        // The mask shape comes from the asset icon_circle.png, drawn into the rect the loader
        // returns for the background's width and height.
        Bitmap bitmapMask = BitmapLoader.getBitmapFromAsset(context, "icon_circle.png");
        Rect rectResize = BitmapLoader.getRectResizeCrop(bitmapMask, 0, 0, width, height);
        canvas.drawBitmap(bitmapMask, null, rectResize, p);
        return copy;
    }

    public static Bitmap copy(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Only the width and height of bounds are used; its left and top offset nothing.
     */
    public static Bitmap copy(Bitmap rawBitmap, Rect bounds) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(bounds.width(), bounds.height(), conf);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(rawBitmap, null, BitmapLoader.getRectResizeCrop(rawBitmap, 0, 0, bounds.width(), bounds.height()), null);
        return bmp;
    }
}
