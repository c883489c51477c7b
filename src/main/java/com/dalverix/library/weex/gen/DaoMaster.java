/*
 * Sets up the schema for WXConfigEntityDao and hands out DaoSession objects bound to one open
 * database. The constructor registers the entity's DAO, and every session is built from the
 * resulting shared config map. OpenHelper creates the table when the database is first created.
 * DevOpenHelper handles a schema version change by dropping and recreating the table, so stored
 * rows are lost on upgrade.
 */
package com.dalverix.library.weex.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the DaoMaster base and the open helpers; raising it sends an existing
     * database through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 101;

    public static void createAllTables(Database db, boolean ifNotExists) {
        WXConfigEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        WXConfigEntityDao.dropTable(db, ifExists);
    }

    /**
     * Opens or creates the named database through DevOpenHelper, so a version mismatch wipes the
     * table before the session is returned.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Without this registration daoConfigMap has no entry for WXConfigEntityDao, and sessions
        // could not build that DAO.
        registerDaoClass(WXConfigEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses a session-scoped identity scope, so within one session the same
        // key is expected to map to a single cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because a freshly created database has no table yet, so a plain CREATE TABLE
            // is enough.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so the upgrade does not fail when the table is absent; every
            // existing row is discarded before onCreate rebuilds the table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
