package com.renmelix.diary.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Decoding photos at the size they are shown and cutting them into framed shapes.
 */
public class ImageHelper {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the photo to cover the mask, keeps it only where the mask is opaque and draws the
     * frame over it. The result has the mask's size (the photo's if the mask has none).
     */
    public static Bitmap getMaskedPhoto(Resources resources, Bitmap photo, int frameRes, int maskRes) {
        Drawable mask = resources.getDrawable(maskRes, null);
        Drawable frame = resources.getDrawable(frameRes, null);
        int width = mask.getIntrinsicWidth() > 0 ? mask.getIntrinsicWidth() : photo.getWidth();
        int height = mask.getIntrinsicHeight() > 0 ? mask.getIntrinsicHeight() : photo.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);

        // Centre crop: the photo's middle part with the mask's aspect ratio, kept where the mask
        // is drawn.
        float scale = Math.max((float) width / photo.getWidth(), (float) height / photo.getHeight());
        int srcWidth = Math.round(width / scale);
        int srcHeight = Math.round(height / scale);
        int left = (photo.getWidth() - srcWidth) / 2;
        int top = (photo.getHeight() - srcHeight) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, new Rect(left, top, left + srcWidth, top + srcHeight),
                new Rect(0, 0, width, height), paint);

        frame.setBounds(0, 0, width, height);
        frame.draw(canvas);
        return result;
    }
}
