package com.dalverix.library.framework.utils;

import java.io.File;
import java.util.Locale;

public final class FileUtil {

    /**
     * True when the path, without its query, ends in ".gif" in any case.
     */
    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /**
     * Deletes the file, or the folder with everything in it; false when nothing was deleted.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
