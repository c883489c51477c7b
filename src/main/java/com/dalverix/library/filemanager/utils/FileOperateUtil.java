/*
 * File helpers for the download library. They build paths under shared external storage or the
 * app's private files directory, create the needed folders, compute a file's MD5 as lowercase hex,
 * check that external storage is mounted, and open a plain-text share chooser. The path builders
 * create the folder but never the file itself.
 */
package com.dalverix.library.filemanager.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dalverix.library.filemanager.manager.DownFolderManager;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileOperateUtil {

    /**
     * 外部public文件夹
     */
    public static String createPublicFilePath(String folderName, String fileName) throws FileNotFoundException {
        // No path is returned when storage is not mounted; callers get FileNotFoundException
        // instead.
        if (!hasSdcard()) throw new FileNotFoundException();

        // The path is external root, then the DownFolderManager root folder, then folderName. For
        // example, folderName "video" with fileName "a.mp4" gives a path ending in
        // root/video/a.mp4, and only the video directory is created.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + DownFolderManager.getInstance().getRootFolder() + File.separator + folderName;
        File file = new File(filePath);
        createFolder(file);
        file = new File(filePath, fileName);
        return file.getAbsolutePath();
    }

    /**
     * 获取内部私有文件目录,应用删除会删除私有文件
     */
    @Deprecated
    private static String createPrivateFilePath(String folderName, String fileName) {
        // Uses the same layout as the public path but is rooted in getFilesDir with no root-folder
        // segment, so these files go away with the app.
        String filePath = FileDownloadHelper.getAppContext().getFilesDir() + File.separator + folderName;
        File file = new File(filePath);
        createFolder(file);
        file = new File(filePath, fileName);
        return file.getAbsolutePath();
    }


    /**
     * Returns true when the directory exists or was created. A plain file at that path is deleted
     * first so mkdirs can put a directory there. Both path builders ignore the result.
     */
    private static boolean createFolder(File folder) {
        if (folder.exists()) {
            if (folder.isDirectory()) {
                return true;//目录存在
            } else {
                folder.delete();//存在但不是目录则删除,创建目录
            }
        }
        //目录不存在的情况，创建目录
        return folder.mkdirs();
    }


    /**
     * 获取指定文件的md5
     */
    public static String getFileMD5(File file) {
        if (null == file) return null;
        String value = null;
        DigestInputStream digestInputStream = null;
        try {
            digestInputStream = new DigestInputStream(new FileInputStream(file), MessageDigest.getInstance("MD5"));

            // Reads in 256 KB chunks (262144 bytes). The DigestInputStream updates the MD5 on each
            // read, so the loop body is empty.
            byte[] buffer = new byte[256 * 1024];
            while (digestInputStream.read(buffer) > 0) ;

            byte[] md5 = digestInputStream.getMessageDigest().digest();
            StringBuilder builder = new StringBuilder();
            //16进制数字
            for (byte b : md5) {
                // Masking maps each byte to 0..255 so negative bytes do not sign-extend. Values
                // below 0x10 get a leading zero, for example 0x0A becomes "0a", which keeps the
                // result at 32 hex characters.
                int a = b & 0xFF;
                if (a < 0x10) builder.append("0");
                builder.append(Integer.toHexString(a));
            }
            value = builder.toString().toLowerCase();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(digestInputStream);
        }
        // Returns null both for a null argument and when reading or the algorithm lookup fails.
        return value;
    }


    private static void closeStream(Closeable stream) {
        if (null == stream) return;
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //检查sdcard可以使用
    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED, so storage mounted read-only counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static void shareTextOnly(Context mContext, String shareText) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        mContext.startActivity(Intent.createChooser(intent, "分享到"));
    }

}
