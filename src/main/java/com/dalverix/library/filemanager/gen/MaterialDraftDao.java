/*
 * Maps MaterialDraft objects to the three columns of MATERIAL_DRAFT for greenDAO's AbstractDao.
 * The static methods create and drop the table, bindValues copies an entity into a statement,
 * readKey and readEntity rebuild it from a cursor, and updateKeyAfterInsert records the assigned
 * row id. The schema column order, bind slots 1 to 3, cursor offsets 0 to 2 and the Properties
 * ordinals have to match one another.
 */
package com.dalverix.library.filemanager.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalverix.library.filemanager.db.table.abm.MaterialDraft;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for MATERIAL_DRAFT. The key is the autoincrement row id.
 */
public class MaterialDraftDao extends AbstractDao<MaterialDraft, Long> {

    public static final String TABLENAME = "MATERIAL_DRAFT";

    public MaterialDraftDao(DaoConfig config) {
        super(config);
    }

    /**
     * Form used by DaoSession, which hands in its cloned config.
     */
    public MaterialDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // An ifNotExists of true makes the statement skip a table that is already there rather
        // than fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIAL_DRAFT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" INTEGER," +
                "\"CREATE_TIME\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIAL_DRAFT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MaterialDraft entity) {
        // Wiping old bindings first keeps a skipped slot NULL instead of carrying a value from a
        // previous run of the statement.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // userId and createTime are nullable columns; a null value leaves its slot unbound, so
        // NULL is stored.
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload. Both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MaterialDraft entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first column of the entity's block; NULL reads back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MaterialDraft readEntity(Cursor cursor, int offset) {
        // Reads three columns starting at offset; with offset 0, id, userId and createTime are
        // columns 0, 1 and 2. A NULL column gives a null Long rather than 0.
        MaterialDraft entity = new MaterialDraft(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MaterialDraft entity, int offset) {
        // Overwrites each field of a given instance with the same mapping as the two-argument
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(MaterialDraft entity, long rowId) {
        // Storing the row id on the entity lets later update or delete calls address the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MaterialDraft entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MaterialDraft entity) {
        // The entity must be non-null here, while getKey accepts null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Each Property carries ordinal, Java type, field name, primary-key flag and column name
         * for use in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
    }

}
