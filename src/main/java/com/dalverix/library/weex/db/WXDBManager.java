/*
 * Holds the Weex config database for the whole process. getInstance lazily makes one shared
 * manager, create opens wx-config.db once and caches the WXConfigEntity DAO, and the remaining
 * methods read or write that table. Until create succeeds with a non-null context, writes do
 * nothing and query returns null. Each data method catches and prints exceptions instead of
 * throwing them.
 */
package com.dalverix.library.weex.db;

import android.content.Context;

import com.dalverix.library.weex.entity.WXConfigEntity;
import com.dalverix.library.weex.gen.DaoMaster;
import com.dalverix.library.weex.gen.DaoSession;
import com.dalverix.library.weex.gen.WXConfigEntityDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class WXDBManager {
    private static WXDBManager sWXDBManager;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private AbstractDao<WXConfigEntity, ?> mWXDao;

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static WXDBManager getInstance() {
        if (null == sWXDBManager) {
            synchronized (WXDBManager.class) {
                if (null == sWXDBManager) {
                    sWXDBManager = new WXDBManager();
                }
            }
        }
        return sWXDBManager;
    }

    WXDBManager() {
    }

    public void create(Context context) {
        // Once the database is open, later calls are ignored, so the first context decides it; a
        // null context leaves the manager unusable until a later call supplies one.
        if (null != mDaoMaster || null == context) {
            return;
        }
        WXDBHelper helper = new WXDBHelper(context, "wx-config.db");
        mDaoMaster = new DaoMaster(helper.getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        // The DAO is cached so that each operation avoids looking it up in the session again.
        mWXDao = (AbstractDao<WXConfigEntity, ?>) mDaoSession.getDao(WXConfigEntity.class);
    }

    /**
     * 插入单条数据
     */
    public void insert(WXConfigEntity configEntity) {
        if (null == mWXDao) {
            return;
        }
        try {
            // insertOrReplace overwrites a row with the same key instead of failing on a
            // duplicate.
            mWXDao.insertOrReplace(configEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入多条数据
     */
    public void insert(List<WXConfigEntity> configEntities) {
        if (null == mWXDao) {
            return;
        }
        try {
            // All the entities are written in a single transaction.
            mWXDao.insertOrReplaceInTx(configEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据
     */
    public void delete(WXConfigEntity entity) {
        if (null == mWXDao) {
            return;
        }
        try {
            mWXDao.deleteInTx(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询某条数据
     */
    public WXConfigEntity query(String moduleId) {
        if (null == mWXDao) {
            return null;
        }
        try {
            // unique() expects at most one row for the module id; no match returns null, and
            // several matches throw an exception, which is caught and also yields null.
            return mWXDao.queryBuilder().where(WXConfigEntityDao.Properties.Module_id.eq(moduleId)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除表中所有数据
     */
    public void delAll() {
        if (null == mWXDao) {
            return;
        }
        try {
            mWXDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
