/*
 * Wires the greenDAO database layer for three entity tables. The static helpers create or drop all
 * three tables together, and the open helpers call them when SQLite creates or upgrades the
 * database file. A DaoMaster instance registers each DAO class so that newSession can give each
 * session the same config map. newDevSession chains the steps: it opens a writable database
 * through DevOpenHelper, wraps it, and starts a session.
 */
package com.dalverix.library.filemanager.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster{

    /**
     * Passed to both open helpers and to the AbstractDaoMaster constructor. Raising it makes
     * SQLite call onUpgrade on existing databases, which in DevOpenHelper drops and recreates
     * every table.
     */
    public static final int SCHEMA_VERSION = 100;

    /**
     * Passing ifNotExists as true lets the call run on a database that already holds some of these
     * tables.
     */
    public static void createAllTables(Database db, boolean ifNotExists){
        FileTableDao.createTable(db, ifNotExists);
        AnniversaryDraftDao.createTable(db, ifNotExists);
        MaterialDraftDao.createTable(db,ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists){
        FileTableDao.dropTable(db, ifExists);
        AnniversaryDraftDao.dropTable(db,ifExists);
        MaterialDraftDao.dropTable(db,ifExists);
    }

    public static DaoSession newDevSession(Context context,String name){
        Database db = new DaoMaster.DevOpenHelper(context,name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    /**
     * Abstract so that subclasses supply onUpgrade. onCreate passes false, so no if-not-exists
     * guard is requested, which fits a freshly created file.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper{
        public OpenHelper(Context context,String name){
            super(context,name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context,String name, SQLiteDatabase.CursorFactory factory){
            super(context,name, factory, SCHEMA_VERSION);
        }
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper{

        public DevOpenHelper(Context context,String name){
            super(context,name);
        }

      public  DevOpenHelper(Context context,String name, SQLiteDatabase.CursorFactory factory) {
            super(context,name, factory);
        }
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Any version change loses all stored rows, because the tables are dropped before
            // onCreate rebuilds them empty.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    /**
     * Each DAO class must be registered here before newSession is called, because sessions are
     * built only from daoConfigMap.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FileTableDao.class);
        registerDaoClass(AnniversaryDraftDao.class);
        registerDaoClass(MaterialDraftDao.class);
    }

    /**
     * Uses the Session identity scope, so within one session, loading the same key yields the same
     * entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
