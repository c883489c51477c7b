/*
 * Process-wide store for downloaded scripts and the config list, built on a disk LRU cache named
 * "wx" plus the WXDBManager records that describe each file. install must run with a context
 * before getInstance, which otherwise throws. If the disk cache fails to open, reads return false
 * or empty strings and file writes are skipped, but database inserts still happen.
 */
package com.dalverix.library.weex.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.library.framework.utils.DiskLruCacheHelper;
import com.dalverix.library.weex.db.WXDBManager;
import com.dalverix.library.weex.entity.WXConfigEntity;

/**
 * 说明:WX缓存管理类
 */
public class WXCacheManager {

    /**
     * Volatile so that a manager built by install is seen by threads calling getInstance.
     */
    private volatile static WXCacheManager manager;

    WXCacheManager(Context context) {
        try {
            mDiskLruCache = new DiskLruCacheHelper(context, "wx", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DiskLruCacheHelper mDiskLruCache;

    private final String configFileName = "config";


    /**
     * 对当前管理类进行初始化
     *
     * @param context
     */
    public static synchronized  void install(Context context) {
        // Only the first call with a non-null context builds the manager, and later calls keep it.
        if (manager == null && context != null) {
            synchronized (WXCacheManager.class) {
                manager = new WXCacheManager(context);
            }
        }

    }

    /**
     * 对外抛出的获取实例的方法
     *
     * @return
     */
    public static WXCacheManager getInstance() {
        if (manager == null) {
            throw new IllegalStateException("没有调用install方法");
        }
        return manager;
    }

    /**
     * 根据文件名获取此文件名是否存在，
     *
     * @param fileName
     * @return
     */
    public boolean hasCacheFile(String fileName) {

        if (mDiskLruCache == null) {
            return false;
        }
        return mDiskLruCache.hasFile(fileName);
    }

    /**
     * 根据文件名获取缓存内容
     *
     * @param fileName
     * @return
     */
    public String getCacheContent(String fileName) {

        String result = "";
        if (mDiskLruCache == null) {
            return result;
        }
        if (hasCacheFile(fileName)) {
            try {
                result = mDiskLruCache.getContent(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 保存file文件
     *
     * @param entity
     * @param result
     */
    public void saveFile(WXConfigEntity entity, String result) {
        // A file is kept only when it has a module id and an md5. Content is written under the
        // module id, and the entity goes to the database so loadWX can compare md5 values later.
        if (entity == null || TextUtils.isEmpty(entity.getModule_id()) || TextUtils.isEmpty(entity.getMd5())) {
            return;
        }
        if (mDiskLruCache != null) {
            mDiskLruCache.saveFile(entity.getModule_id(), result);
        }
        WXDBManager.getInstance().insert(entity);
    }

    /**
     * 删除所有缓存的file，包括Config
     *
     */
    public void clear(){
        WXDBManager.getInstance().delAll();
        if (mDiskLruCache != null) {
            mDiskLruCache.delAll();
        }
    }


    /**
     * get config (wx config list)
     *
     */
    public String getConfig() {

        String result = "";
        if (mDiskLruCache == null) {
            return result;
        }
        // The config list is stored under the fixed name "config" in the same cache as module
        // files, so it shares their key space.
        if (hasCacheFile(configFileName)) {
            try {
                result = mDiskLruCache.getContent(configFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void saveConfig(String config) {
        if (mDiskLruCache == null || TextUtils.isEmpty(config)) {
            return;
        }
        mDiskLruCache.saveFile(configFileName, config);
    }

}
