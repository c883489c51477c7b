// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn.library.greendao),
// which no registry serves: a small working replacement that migrates greenDAO tables on an
// upgrade. For each DAO class given, the existing table (if any) is copied to a temp table; the
// DAOs' tables are dropped (their static dropTable, then the listener's onDropAllTables) and made
// again in the new shape (the listener's onCreateAllTables, then each DAO's static createTable);
// the rows come back from the temp table in the columns that still exist (a new NOT NULL column
// without a default gets 0, or '' for text); the temp tables are dropped. Tables of DAOs not given
// come back empty. No logging, no per-table progress.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MigrationHelper {
    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        List<Boolean> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            boolean exists = tableExists(db, table);
            saved.add(exists);
            if (exists) {
                db.execSQL("DROP TABLE IF EXISTS " + quote(table + TEMP_SUFFIX));
                db.execSQL("CREATE TABLE " + quote(table + TEMP_SUFFIX) + " AS SELECT * FROM " + quote(table));
            }
        }

        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            callStatic(daoClass, "dropTable", db, true);
        }
        if (listener != null) {
            listener.onDropAllTables(db, true);
            listener.onCreateAllTables(db, false);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            callStatic(daoClass, "createTable", db, true);
        }

        for (int i = 0; i < tables.size(); i++) {
            if (saved.get(i)) {
                restore(db, tables.get(i));
            }
        }
    }

    private static void restore(Database db, String table) {
        String temp = table + TEMP_SUFFIX;
        Map<String, Column> oldColumns = columns(db, temp);
        List<String> into = new ArrayList<>();
        List<String> select = new ArrayList<>();
        for (Column column : columns(db, table).values()) {
            if (oldColumns.containsKey(column.name)) {
                into.add(quote(column.name));
                select.add(quote(column.name));
            } else if (column.notNull && column.defaultValue == null) {
                into.add(quote(column.name));
                select.add(column.type.toUpperCase().contains("TEXT") ? "''" : "0");
            }
        }
        if (!into.isEmpty()) {
            db.execSQL("INSERT INTO " + quote(table) + " (" + String.join(",", into) + ") SELECT "
                    + String.join(",", select) + " FROM " + quote(temp));
        }
        db.execSQL("DROP TABLE " + quote(temp));
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst();
        }
    }

    private static Map<String, Column> columns(Database db, String table) {
        Map<String, Column> columns = new LinkedHashMap<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            while (cursor.moveToNext()) {
                Column column = new Column();
                column.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                column.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                column.notNull = cursor.getInt(cursor.getColumnIndexOrThrow("notnull")) != 0;
                column.defaultValue = cursor.getString(cursor.getColumnIndexOrThrow("dflt_value"));
                columns.put(column.name, column);
            }
        }
        return columns;
    }

    private static void callStatic(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            Method method = daoClass.getMethod(name, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(daoClass.getName() + "." + name + " failed", e);
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static class Column {
        String name;
        String type;
        boolean notNull;
        String defaultValue;
    }

    /** Drops and makes again every table of the schema (the app's DaoMaster). */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }
}
