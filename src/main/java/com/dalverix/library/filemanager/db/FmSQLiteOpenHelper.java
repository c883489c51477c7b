/*
 * Opens the greenDAO database under the given name and handles schema version changes by passing
 * three entity DAO classes to MigrationHelper. The listener sends its create and drop requests to
 * DaoMaster's generated createAllTables and dropAllTables, so the tables rebuilt follow the
 * DaoMaster schema.
 */
package com.dalverix.library.filemanager.db;

import android.content.Context;

import com.dalverix.library.filemanager.gen.AnniversaryDraftDao;
import com.dalverix.library.filemanager.gen.DaoMaster;
import com.dalverix.library.filemanager.gen.FileTableDao;
import com.dalverix.library.filemanager.gen.MaterialDraftDao;
import com.dalverix.library.filemanager.utils.FileManagerLogger;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

/**
 * 升级数据库
 */
public class FmSQLiteOpenHelper extends DaoMaster.OpenHelper {

    private static final String TAG = FmSQLiteOpenHelper.class.getSimpleName();

    public FmSQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Runs on any version change. The rows of every table are carried over.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 注意：该方法是点击更新数据库版本的时候 被调用 ,创建表请在 OpenHelper 的父类 onCreate方法中执行
        FileManagerLogger.e(TAG, "oldVersion = " + oldVersion + "->newVersion = " + newVersion);
        // Only the tables of the DAO classes listed last are migrated. An entity left off this
        // list still gets its table from createAllTables, but its existing rows are not carried
        // through.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database db, boolean ifExists) {
                        //自动创建不同版本新增的表
                        DaoMaster.createAllTables(db, ifExists);
                    }

                    @Override
                    public void onDropAllTables(Database db, boolean ifExists) {
                        // ifExists is passed straight through from MigrationHelper.
                        DaoMaster.dropAllTables(db, ifExists);
                    }

                },
                FileTableDao.class, MaterialDraftDao.class, AnniversaryDraftDao.class
        );


    }
}
