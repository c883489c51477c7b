/*
 * Stores strings in a DiskLruCache under the app's files directory, keying entries by the MD5 hex
 * of the caller's key with one value per entry. Writes run on a single background thread, while
 * reads, existence checks and deletes run on the caller's thread. destroy closes the cache and
 * shuts the writer down; after that, every method returns early or reports nothing found.
 */
package com.dalverix.library.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.library.framework.tools.FrameWorkLogger;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于DiskLruCache的二次封装
 * 缓存文件工具类(这个类没有锁，多线程读写不安全)
 */

public class DiskLruCacheHelper {
    public static final String TAG = "DiskLruCacheHelper";
    private DiskLruCache mDiskLruCache;
    /**
     * One worker runs saves in submission order, so two saves of the same key complete in call
     * order.
     */
    private final ExecutorService mSaveExecutor = Executors.newSingleThreadExecutor();

    /**
     * 创建一个文件工具类(版本1，默认容量200M)
     *
     * @param context      上下文
     * @param uniqueName   文件名字
     * @throws IOException the io exception
     */
    public DiskLruCacheHelper(Context context, String uniqueName) throws IOException {
        this(context, uniqueName, 1);
    }

    /**
     * 创建一个文件工具类（默认容量200M）
     *
     * @param context      上下文
     * @param uniqueName   文件名字
     * @param appVersion   项目当前版本10进制
     * @throws IOException the io exception
     */
    public DiskLruCacheHelper(Context context, String uniqueName, int appVersion) throws IOException {
        //默认容量200M  200*1024*1024
        this(context, uniqueName, appVersion, 209715200L);
    }

    /**
     * 创建一个文件工具类（容量自定义）
     *
     * @param context   上下文
     * @param uniqueName  文件名字
     * @param appVersion 项目当前版本10进制
     * @param maxSize    最大存储容量
     * @throws IOException the io exception
     */
    public DiskLruCacheHelper(Context context, String uniqueName, int appVersion, long maxSize) throws IOException {
        // A value count of 1 gives each entry a single value at index 0, which saveFile and
        // getContent rely on; a changed appVersion makes DiskLruCache discard the existing cache
        // on open.
        mDiskLruCache = DiskLruCache.open(getDiskCacheDir(context, uniqueName), appVersion, 1, maxSize);
    }

    /**
     * 删除所有的文件。
     */
    public void delAll() {
        if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
            return;
        }
        try {
            // DiskLruCache.delete closes the cache and removes its directory, so later calls see a
            // closed cache and return early.
            mDiskLruCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个文件的内容
     *
     * @param key 文件的key值
     * @return true代表已经删除
     */
    public boolean delFile(String key) {
        if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
            return false;
        }

        String hashKey = hashKeyForDisk(key);
        try {
            boolean isSuccess = mDiskLruCache.remove(hashKey);
            if (isSuccess) {
                // The journal is flushed only when an entry was removed; a missing key returns
                // false without writing.
                mDiskLruCache.flush();
            }
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存文件
     *
     * @param key  文件的key值
     * @param content  文件值
     */
    public void saveFile(final String key, final String content) {
        if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
            return;
        }

        final String hashKey = hashKeyForDisk(key);
        // Null or empty content is rejected, so this method never writes an empty value.
        if (TextUtils.isEmpty(content)){
            FrameWorkLogger.e(TAG,"cache content is null");
            return;
        }
        //在子线程中写入缓存
        final DiskLruCache cache = mDiskLruCache;
        ExecutorService singleThreadExecutor = mSaveExecutor;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DiskLruCache.Editor editor = null;
                OutputStream os = null;
                try {
                    if (cache.isClosed()){
                        return;
                    }
                    editor = cache.edit(hashKey);
                    // edit returns null while another editor holds the same entry, and the save is
                    // then dropped.
                    if (editor == null) {return;}
                    os = editor.newOutputStream(0);
                    byte[] bytes = content.getBytes();
                    FrameWorkLogger.e(TAG, "save content byte length " + bytes.length);
                    os.write(bytes);
                    os.close();
                    // os and editor are nulled after close and commit so that finally has nothing
                    // to release. If an earlier step throws, finally closes the stream and aborts
                    // the edit.
                    os = null;
                    editor.commit();
                    editor = null;
                    cache.flush();
                } catch (IOException e) {
                    FrameWorkLogger.e(TAG, e.getMessage());
                } catch (IllegalStateException e) {
                    FrameWorkLogger.e(TAG, e.getMessage());
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (editor != null) {
                        try {
                            editor.abort();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Has file boolean.
     *
     * @param key the key
     * @return the boolean
     */
    public boolean hasFile(String key) {
        String hashKey = hashKeyForDisk(key);
        if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
            return false;
        }

        try {
            DiskLruCache.Snapshot snapshot = mDiskLruCache.get(hashKey);
            if (snapshot != null) {
                //这里存在回收之前要先关闭流，否则会删不掉文件
                snapshot.close();
                return true;
            }
        } catch (Exception e) {
            FrameWorkLogger.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Gets content.
     *
     * @param key the key
     * @return the content
     * @throws Exception the exception
     */
    public String getContent(String key) throws Exception {
        // Returns an empty string both for a missing key and for a closed cache; I/O errors from
        // get reach the caller, unlike in hasFile.
        String value = "";
        String hash = hashKeyForDisk(key);

        if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
            return value;
        }
        DiskLruCache.Snapshot snapshot = mDiskLruCache.get(hash);
        if (snapshot != null) {
            value = snapshot.getString(0);
            //这里存在回收之前要先关闭流，否则会删不掉文件
            snapshot.close();
        }
        return value;
    }


    private String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // MD5 gives a 32-character lowercase hex name whatever characters the key contains; if
            // MD5 is unavailable, the decimal hashCode is used instead.
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF maps a negative byte to 0–255, and a single digit gets a leading
            // zero: 0x0A becomes "0a" and -1 becomes "ff".
            String hexString = Integer.toHexString(0xFF & aByte);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * 释放资源
     */
    public void destroy() {
        if (mDiskLruCache != null) {
            try {
                // shutdown still lets queued saves run, and each one finds the cache closed and
                // returns. If close throws, the field keeps the cache and the executor is not shut
                // down.
                mDiskLruCache.close();
                mDiskLruCache = null;
                // 任务执行完后结束线程
                mSaveExecutor.shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private File getDiskCacheDir(Context context, String uniqueName) {
        // The cache lives under getFilesDir rather than the cache directory; a failed mkdirs is
        // only logged before the path is returned.
        final String cachePath = context.getFilesDir().getPath();
        File file = new File(cachePath + File.separator + uniqueName);
        if (!file.exists()) {
            boolean mkdir = file.mkdirs();
            if (!mkdir) {
                FrameWorkLogger.w(TAG, file.getAbsolutePath() + " mkdir err");
            }
        }
        FrameWorkLogger.d(TAG, "getDiskCacheDir: file=" + file.getAbsolutePath());
        return file;
    }


}
