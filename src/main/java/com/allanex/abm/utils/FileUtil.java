/*
 * Resolves an app storage directory, preferring external storage and falling back to internal
 * storage, and deletes such a directory tree. getCacheDirectory combines the two lookups, and
 * clearCacheFile deletes what it resolves.
 */
package com.allanex.abm.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static String getCacheDirectory(Context context, String path) {
        File file = getExternalCacheDirectory(context, path);
        if (file == null) {
            file = getInternalCacheDirectory(context, path);
        }
        // The returned path always ends with a separator.
        return file.getPath() + File.separator;
    }

    public static File getExternalCacheDirectory(Context context, String path) {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty path gives the external cache dir; a non-empty one gives a subfolder of
            // external files, not cache; when storage is not mounted the result is null.
            if (TextUtils.isEmpty(path)) {
                file = context.getExternalCacheDir();
            } else {
                file = context.getExternalFilesDir(path);
            }
            if (file == null) {
                // Fallback path built by hand under Android/data with the package name.
                file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + path);
            }
        }
        return file;
    }

    public static File getInternalCacheDirectory(Context context, String path) {
        File file;
        // An empty path gives the internal cache dir; otherwise a subfolder of the files dir,
        // created with mkdirs when missing.
        if (TextUtils.isEmpty(path)) {
            file = context.getCacheDir();
        } else {
            file = new File(context.getFilesDir(), path);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void clearCacheFile(Context context, String path) {
        String cachePshth = getCacheDirectory(context, path);
        File file = new File(cachePshth);
        deleteDirWihtFile(file);
    }

    private static void deleteDirWihtFile(File dir) {
        // Returns silently for null, missing or non-directory input.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Depth-first: files are deleted and subdirectories recursed first, so the directory is
        // empty when dir.delete runs; delete results are ignored.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }
}
