/*
 * Holds, for the whole process, the disk store that CacheDataIntercept reads and writes, plus the
 * ICacheUser that supplies the user id. install must run once with a non-null Context before
 * getInstance is used, and it also creates the HttpCacheDaoManager database. If the
 * DiskLruCacheHelper cannot be built, the manager still exists but its file calls return false or
 * an empty string, or do nothing.
 */
package com.dalverix.library.httpcache.cache;

import android.content.Context;

import com.dalverix.library.framework.utils.DiskLruCacheHelper;
import com.dalverix.library.httpcache.cache.interfaces.ICacheUser;
import com.dalverix.library.httpcache.db.HttpCacheDaoManager;

/**
 * H5数据缓存管理器
 */
public class CacheDataManager {
    private static final String wxCacheUniqueName = "response-cache"; //缓存文件夹的名字
    private static final int wxVersion = 1; //缓存版本
    public static volatile CacheDataManager manager;
    private Context mContext;
    private ICacheUser cacheUser;
    private DiskLruCacheHelper mDiskLruCache;

    private CacheDataManager(Context context, ICacheUser cacheUser) {
        try {
            this.cacheUser = cacheUser;
            mContext = context;
            mDiskLruCache = new DiskLruCacheHelper(context, wxCacheUniqueName, wxVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Later calls and calls with a null context are ignored, so the first context and user stay in
     * place.
     */
    public static synchronized void install(Context context, ICacheUser cacheUser) {
        if (manager != null || context == null) {
            return;
        }
        manager = new CacheDataManager(context, cacheUser);
        HttpCacheDaoManager.getInstance().create(context);
    }

    /**
     * Throws only when install was given a null user.
     */
    public ICacheUser getCacheUser() {
        if (cacheUser == null) {
            throw new NullPointerException("没有调用CacheDataManager install方法");
        }
        return cacheUser;
    }

    public static CacheDataManager getInstance() {
        if (manager == null) {
            throw new IllegalStateException("没有调用CacheDataManager install方法");
        }
        return manager;
    }

    public boolean hasCacheFile(String key) {
        if (mDiskLruCache == null) {
            return false;
        }
        return mDiskLruCache.hasFile(key);
    }

    /**
     * Synchronized on this instance, like saveOrUpdateFile, so a read here does not run while a
     * save is in progress; a read error gives an empty string.
     */
    public synchronized String getCacheContent(String key) {
        if (mDiskLruCache == null) {
            return "";
        }
        if (!hasCacheFile(key)) {
            return "";
        }
        String content = "";
        try {
            content = mDiskLruCache.getContent(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public synchronized void saveOrUpdateFile(String key, String content) {
        if (key == null || content == null) {
            return;
        }
        if (mDiskLruCache == null) {
            return;
        }
        mDiskLruCache.saveFile(key, content);
    }

    public void removeByKey(String key) {
        if (key == null) {
            return;
        }
        try {
            if (mDiskLruCache != null) {
                mDiskLruCache.delFile(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeAll() {
        try {
            if (mDiskLruCache != null) {
                mDiskLruCache.delAll();
                // A fresh helper is created after everything is deleted, so later saves still have
                // a working store.
                mDiskLruCache = new DiskLruCacheHelper(mContext, wxCacheUniqueName, wxVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
