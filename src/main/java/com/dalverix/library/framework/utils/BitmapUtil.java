/*
 * Shrinks bitmaps by re-encoding them as JPEG at falling quality until the byte count fits a size
 * limit, and converts a bitmap to JPEG bytes. compressImage decodes the final bytes into a new
 * Bitmap, while compressImageToMiniProgram returns the bytes themselves. Both compress methods
 * recycle the source bitmap in finally, so callers must not use it afterwards; bmpToByteArray
 * recycles only when asked.
 */
package com.dalverix.library.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapUtil {
    /**
     * 质量压缩图片，达到想要的大小
     *
     * @param src      源图
     * @param wantSize 想要的大小(kb)
     * @param step     每次降低的质量
     */
    public static Bitmap compressImage(Bitmap src, int wantSize, int step) {
        Bitmap bmp = null;
        // 质量压缩比例
        int quality = 95;
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        try {
            baos = new ByteArrayOutputStream();
            //添加透明度会丢失
            src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Sizes are whole KB by integer division. With step 5 the qualities run 95, 90, ... 0,
            // and the loop stops at 0 even if the output is still too large. Math.max stops a
            // large step from going negative: quality 3 with step 5 becomes 0.
            while (baos.size() / 1024 > wantSize && quality > 0) {
                // 重置baos即清空
                baos.reset();
                // 每次都减少 step
                quality = Math.max(quality - step, 0);
                // PNG格式压缩100，相当于没有压缩，JPEG才会有
                src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            // 把压缩后的数据baos存放到ByteArrayInputStream中
            bais = new ByteArrayInputStream(baos.toByteArray());
            // 把ByteArrayInputStream数据生成图片
            bmp = BitmapFactory.decodeStream(bais, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs even after a failure, so the source is recycled either way; the returned bitmap
            // is a separate decode, or null if an exception was caught.
            if (src != null && !src.isRecycled()) {
                src.recycle();
            }
        }
        return bmp;
    }

    public static Bitmap compressImage(Bitmap bitmap, int wantSize) {
        return compressImage(bitmap, wantSize, 5);
    }


    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 JPEG drops any alpha channel; recycling comes after compress, so the pixels
        // are already encoded.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static byte[] compressImageToMiniProgram(Bitmap bitmap) {
        byte[] result = null;
        // 最大size
        int maxSize = 128;
        // 质量压缩比例
        int quality = 95;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            //添加透明度会丢失
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            while (true) {
                // Stops once the output is strictly under 128 KB; flooring means 131071 bytes
                // counts as 127 KB and passes.
                int size = (baos.toByteArray().length / 1024);
                if (size < maxSize) {
                    Log.e("hah", "完成压缩任务：quality = " + quality + ">>>size = " + size);
                    break;
                }
                // Quality falls by 5 from 95 and reaches exactly 0; after the attempt at 0 this
                // test fails and the loop ends, keeping the quality-0 bytes even if they are 128
                // KB or more.
                if (quality > 0) {
                    // 重置baos即清空
                    baos.reset();
                    // 每次都减少 5
                    quality -= 5;
                    Log.w("hah", "quality = " + quality);
                    // PNG格式压缩100，相当于没有压缩，JPEG才会有
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    continue;
                }
                break;
            }
            result = baos.toByteArray();
            Log.e("hah", "完成压缩任务,生成新的：quality = " + quality + ">>>result size = " + (result.length / 1024) + "kb");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Null if compression threw before the final bytes were copied.
        return result;
    }
}
