package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.base.utils.BitmapLoader;

public class CirImageUtils {

    /**
     * Uses the icon_circle.png asset as a mask. With DST_OUT, pixels are cleared where the mask is
     * opaque, so only the area under the mask's transparent part remains. The mask is scaled and
     * cropped to the bitmap's full width and height.
     */
    public static Bitmap getBitmapCircle(@NonNull Bitmap b, Context context) {
        // Drawing happens on a mutable ARGB_8888 copy, so the bitmap passed in is left unchanged.
        Bitmap roundBitmap = copy(b);
        roundBitmap.setHasAlpha(true);
        //Lấy một canvas mới bằng cách sử dụng roundBitmap
        Canvas cRound = new Canvas(roundBitmap);
        //Tạo một paint mới
        Paint paint = new Paint();
        //Tạo PorterDuffXfermode -> Xóa phần được chồng lên
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        int size = b.getWidth();
        int hight = b.getHeight();

        //lấy ảnh mảng từ assets
        Bitmap mask = BitmapLoader.getBitmapFromAsset(context, "icon_circle.png");

        // đưa ảnh mảng vào và resizecrop
        Rect rectResize = BitmapLoader.getRectResizeCrop(mask, 0, 0, size, hight);
        //Vẽ một mask mới
        cRound.drawBitmap(mask, null, rectResize, paint);
        return roundBitmap;

    }

    /**
     * Sao chép
     */
    public static Bitmap copy(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Sao chép có resize ảnh
     */
    public static Bitmap copy(Bitmap rawBitmap, Rect rect) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(rect.width(), rect.height(), conf);
        Canvas canvas = new Canvas(bmp);
        Rect rectResize = BitmapLoader.getRectResizeCrop(rawBitmap, 0, 0, rect.width(), rect.height());
        canvas.drawBitmap(rawBitmap,null,rectResize,null);
        return bmp;
    }
}
