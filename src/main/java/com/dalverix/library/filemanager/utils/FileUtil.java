package com.dalverix.library.filemanager.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks and deletes for downloaded files and their folder.
 */
public final class FileUtil {

    /**
     * True when path names an existing file or folder; false for an empty path.
     */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes the file at path; an empty path or a missing file is left alone.
     */
    public static void delFile(String path) {
        if (isFileExists(path)) {
            new File(path).delete();
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirWithFile(child);
            }
        }
        dir.delete();
    }
}
