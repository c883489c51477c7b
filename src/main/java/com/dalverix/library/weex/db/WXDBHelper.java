/*
 * Opens the Weex config database through the generated DaoMaster helper. When the schema version
 * changes, it logs both versions and migrates the WXConfigEntity table with MigrationHelper. The
 * listener passes MigrationHelper's drop and recreate steps to DaoMaster, so all generated tables
 * are rebuilt while the existing rows are carried across.
 */
package com.dalverix.library.weex.db;

import android.content.Context;

import com.dalverix.library.framework.tools.FrameWorkLogger;
import com.dalverix.library.weex.gen.DaoMaster;
import com.dalverix.library.weex.gen.WXConfigEntityDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class WXDBHelper extends DaoMaster.OpenHelper {
    private static final String TAG = WXDBHelper.class.getSimpleName();

    public WXDBHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        FrameWorkLogger.d(TAG, "oldVersion = " + oldVersion + "->newVersion = " + newVersion);
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, WXConfigEntityDao.class);
    }
}
