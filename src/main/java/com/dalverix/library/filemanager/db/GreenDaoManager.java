/*
 * Holds the single DaoMaster and DaoSession for the library's database. createDB opens the
 * database through FmSQLiteOpenHelper and sets greenDAO query logging. The DAO getters read from
 * that session, so they, and the constructors of the DAO manager singletons, work only after
 * createDB.
 */
package com.dalverix.library.filemanager.db;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.library.filemanager.gen.AnniversaryDraftDao;
import com.dalverix.library.filemanager.gen.DaoMaster;
import com.dalverix.library.filemanager.gen.DaoSession;
import com.dalverix.library.filemanager.gen.FileTableDao;
import com.dalverix.library.filemanager.gen.MaterialDraftDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 数据库管理者单例类
 */
public final class GreenDaoManager {

    private DaoSession mDaoSession;
    private DaoMaster mDaoMaster;
    private boolean mIsDebug;
    private volatile static GreenDaoManager sInstance;

    public static GreenDaoManager getInstance() {
        if (sInstance == null) {
            synchronized (GreenDaoManager.class) {
                if (sInstance == null) {
                    sInstance = new GreenDaoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Throws IllegalArgumentException for a null context or an empty name. Later calls keep the
     * first database even if dbName differs; only the debug flags change.
     */
    public void createDB(Context context, String dbName, boolean isDebug) {
        if (context == null || TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("创建数据库参数传递有误...");
        }
        if (mDaoMaster == null) {
            FmSQLiteOpenHelper sqLiteOpenHelper = new FmSQLiteOpenHelper(context, dbName);
            Database db = sqLiteOpenHelper.getWritableDb();
            mDaoMaster = new DaoMaster(db);
            mDaoSession = mDaoMaster.newSession();
        }
        mIsDebug = isDebug;
        //日志分开控制 sql条件语句输出到日志 && 输出数据库结果到日志
        QueryBuilder.LOG_SQL = isDebug;
        QueryBuilder.LOG_VALUES = isDebug;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public FileTableDao getFileBeanDao() {
        // mDaoSession is null until createDB runs, so calling any of these getters earlier throws
        // NullPointerException.
        return mDaoSession.getFileTableDao();
    }


    public MaterialDraftDao getMaterialDraftDao() {
        return mDaoSession.getMaterialDraftDao();
    }
    public AnniversaryDraftDao getAnniversaryDraftDao() {
        return mDaoSession.getAnniversaryDraftDao();
    }
}
