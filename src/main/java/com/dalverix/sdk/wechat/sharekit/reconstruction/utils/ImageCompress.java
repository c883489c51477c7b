package com.dalverix.sdk.wechat.sharekit.reconstruction.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageCompress {

    /**
     * Scales bitmap to width by height and encodes it as JPEG, lowering the quality until the
     * bytes fit in maxSize or the quality reaches 10. The source bitmap is left as it is.
     */
    public static byte[] getThumbImageData(Bitmap bitmap, int maxSize, int width, int height) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        thumb.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while (output.size() > maxSize && quality > 10) {
            output.reset();
            quality -= 10;
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return output.toByteArray();
    }
}
