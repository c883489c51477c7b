/*
 * Measures and empties the internal and external cache directories by walking their trees
 * recursively. getCacheSize adds up file lengths and formats the total. clearCacheDiskSelf deletes
 * everything inside both directories but keeps the directories themselves.
 */
package com.allanex.abm.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache directories (internal and external): their size and clearing them.
 */
public class CacheUtils {

    public static void clearCacheDiskSelf(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * The cache's size as "12.34KB", "1.20MB" or "1.00GB".
     */
    public static String getCacheSize(Context context) {
        // A null external cache directory adds 0 through getSize.
        long size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
        // Example: 1,572,864 bytes give 1536.00 KB, which is not below 1024, so the result is 1536
        // / 1024 = "1.50MB".
        double kb = size / 1024.0;
        if (kb < 1024) {
            // Locale.US keeps a dot as the decimal point on every device.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A file gives its own length; a directory gives the sum of its children.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a directory it cannot read, so that subtree counts as 0.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory is emptied first, because File.delete does not remove a directory that
            // still has contents.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // The result of delete is ignored, so files that cannot be deleted stay without any
            // error.
            child.delete();
        }
    }
}
