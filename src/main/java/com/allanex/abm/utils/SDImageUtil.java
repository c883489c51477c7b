/*
 * Decodes the image, draws rotated, translucent rows of text over a mutable copy, and encodes the
 * result as a JPEG in the internal cache.
 */
package com.allanex.abm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.allanex.abm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Image helpers.
 */
public class SDImageUtil {

    /**
     * Writes the ID-photo watermark ("仅限<app>认证使用") over the image at path, in rows turned
     * slightly across it, into a new JPEG in the cache. Null when the image cannot be read or
     * written.
     */
    public static File waterMarkToBitmap(Context context, String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        // Decoded bitmaps can be immutable, and a Canvas needs a mutable one, so an ARGB_8888 copy
        // is drawn on and the source is freed at once.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        source.recycle();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // White at alpha 110 out of 255, about 43% opaque.
        paint.setColor(Color.argb(110, 255, 255, 255));
        // Example: an 1800x1200 image gets a 100px text size, and rows 400px apart.
        paint.setTextSize(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 18f);
        String text = "仅限" + context.getString(R.string.app_name) + "认证使用";
        canvas.save();
        // Turns the canvas 20 degrees counter-clockwise about the image centre.
        canvas.rotate(-20, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        float step = paint.getTextSize() * 4;
        // Rows run from half a height above the image to half a height below it, each starting a
        // quarter width to the left, so the rotated rows also cover the areas the turn brings into
        // view.
        for (float y = -bitmap.getHeight() / 2f; y < bitmap.getHeight() * 1.5f; y += step) {
            canvas.drawText(text, -bitmap.getWidth() / 4f, y, paint);
        }
        // restore drops the rotation before the bitmap is written out.
        canvas.restore();
        File file = new File(context.getCacheDir(), "watermark_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Encodes at JPEG quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure, so the copy is recycled before the file or null is
            // returned.
            bitmap.recycle();
        }
        return file;
    }
}
