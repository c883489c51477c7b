/*
 * Maps WXConfigEntity objects to the WXCONFIG_ENTITY table for greenDAO. Static methods create and
 * drop the table, bindValues copies fields into statement parameters 1 to 5, and readEntity copies
 * cursor columns back in the same order. The key is the module_id string, so the caller sets it
 * and SQLite's row id is not used. Properties supplies the column metadata for queries. Both
 * bindValues overloads and both readEntity overloads must keep the column order of the CREATE
 * TABLE statement.
 */
package com.dalverix.library.weex.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalverix.library.weex.entity.WXConfigEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WXConfigEntityDao extends AbstractDao<WXConfigEntity, String> {

    public static final String TABLENAME = "WXCONFIG_ENTITY";

    public WXConfigEntityDao(DaoConfig config) {
        super(config);
    }

    public WXConfigEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists;
        // DaoMaster's onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WXCONFIG_ENTITY\" (" +
                "\"MODULE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"SOURCE_URL\" TEXT," +
                "\"NEW_SOURCE_URL\" TEXT," +
                "\"HTML_URL\" TEXT," +
                "\"MD5\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WXCONFIG_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WXConfigEntity entity) {
        // Clearing first matters because a null field skips its bind. Without clearing, a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();

        String module_id = entity.getModule_id();
        if (module_id != null) {
            // Parameters are 1-based: 1 is MODULE_ID, 2 SOURCE_URL, 3 NEW_SOURCE_URL, 4 HTML_URL
            // and 5 MD5, matching the table's column order.
            stmt.bindString(1, module_id);
        }

        String source_url = entity.getSource_url();
        if (source_url != null) {
            stmt.bindString(2, source_url);
        }

        String new_source_url = entity.getNew_source_url();
        if (new_source_url != null) {
            stmt.bindString(3, new_source_url);
        }

        String htmlUrl = entity.getHtmlUrl();
        if (htmlUrl != null) {
            stmt.bindString(4, htmlUrl);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WXConfigEntity entity) {
        stmt.clearBindings();

        String module_id = entity.getModule_id();
        if (module_id != null) {
            stmt.bindString(1, module_id);
        }

        String source_url = entity.getSource_url();
        if (source_url != null) {
            stmt.bindString(2, source_url);
        }

        String new_source_url = entity.getNew_source_url();
        if (new_source_url != null) {
            stmt.bindString(3, new_source_url);
        }

        String htmlUrl = entity.getHtmlUrl();
        if (htmlUrl != null) {
            stmt.bindString(4, htmlUrl);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset+0 is MODULE_ID. The offset lets the row be read when this entity's columns
        // start later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public WXConfigEntity readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 4 line up with the constructor's parameter order, and a SQL NULL in any
        // column becomes a Java null.
        WXConfigEntity entity = new WXConfigEntity(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WXConfigEntity entity, int offset) {
        // Refreshes an existing object in place instead of creating a new one, and overwrites
        // every field including the key.
        entity.setModule_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSource_url(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNew_source_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHtmlUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(WXConfigEntity entity, long rowId) {
        return entity.getModule_id();
    }

    @Override
    public String getKey(WXConfigEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getModule_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WXConfigEntity entity) {
        // Unlike getKey, this reads from entity directly, so the argument must not be null.
        return entity.getModule_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals 0 to 4 match the cursor offsets and the bind order. Only Module_id has the
     * primary-key flag, and the last argument is the column name used in generated SQL.
     */
    public static class Properties {
        public final static Property Module_id = new Property(0, String.class, "module_id", true, "MODULE_ID");
        public final static Property Source_url = new Property(1, String.class, "source_url", false, "SOURCE_URL");
        public final static Property New_source_url = new Property(2, String.class, "new_source_url", false, "NEW_SOURCE_URL");
        public final static Property HtmlUrl = new Property(3, String.class, "htmlUrl", false, "HTML_URL");
        public final static Property Md5 = new Property(4, String.class, "md5", false, "MD5");
    }

}
