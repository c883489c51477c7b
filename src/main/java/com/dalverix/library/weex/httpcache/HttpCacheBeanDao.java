/*
 * Maps HttpCacheBean objects to the HTTP_CACHE_BEAN table and back for greenDAO. The table has six
 * columns in a fixed order: the text primary key, the ETag, the content MD5, the original URL, the
 * time the response was received, and the user ID. That order is shared by the CREATE statement,
 * the bind indexes 1 to 6, the cursor offsets 0 to 5 and the Properties ordinals, so adding or
 * moving a column means changing all four together. The key is a caller-supplied string, not the
 * SQLite row ID.
 */
package com.dalverix.library.weex.httpcache;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalverix.library.httpcache.bean.HttpCacheBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HTTP_CACHE_BEAN". The primary key is key.
 */
public class HttpCacheBeanDao extends AbstractDao<HttpCacheBean, String> {

    public static final String TABLENAME = "HTTP_CACHE_BEAN";

    public HttpCacheBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY is the only non-null text column. RECEIVED_RESPONSE_MILLIS is also NOT NULL, which
        // matches its primitive long field that is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"HTTP_CACHE_BEAN\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," +
                "\"ETAG\" TEXT," +
                "\"CONTENT_MD5\" TEXT," +
                "\"ORIGINAL_URL\" TEXT," +
                "\"RECEIVED_RESPONSE_MILLIS\" INTEGER NOT NULL ," +
                "\"USER_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTTP_CACHE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds through greenDAO's Database wrapper. It must stay in step with the SQLiteStatement
     * overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HttpCacheBean entity) {
        // Bindings are cleared first, so a null field stays unbound and is written as SQL NULL
        // instead of keeping a value from the last entity bound with this statement.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            // A null key leaves the primary key unbound, and the NOT NULL constraint then makes
            // the insert fail.
            stmt.bindString(1, key);
        }

        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(2, etag);
        }

        String contentMd5 = entity.getContentMd5();
        if (contentMd5 != null) {
            stmt.bindString(3, contentMd5);
        }

        String originalUrl = entity.getOriginalUrl();
        if (originalUrl != null) {
            stmt.bindString(4, originalUrl);
        }
        // Always bound because the field is a primitive; an entity that never set it stores 0.
        stmt.bindLong(5, entity.getReceivedResponseMillis());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    /**
     * The same binding for a raw Android statement. Parameter indexes start at 1, while the cursor
     * offsets below start at 0.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HttpCacheBean entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(2, etag);
        }

        String contentMd5 = entity.getContentMd5();
        if (contentMd5 != null) {
            stmt.bindString(3, contentMd5);
        }

        String originalUrl = entity.getOriginalUrl();
        if (originalUrl != null) {
            stmt.bindString(4, originalUrl);
        }
        stmt.bindLong(5, entity.getReceivedResponseMillis());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so the same code also
        // works when the columns are part of a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public HttpCacheBean readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order. A NULL text column becomes null, and
        // the long column is read directly because it cannot be NULL.
        HttpCacheBean entity = new HttpCacheBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HttpCacheBean entity, int offset) {
        // Fills an existing object in place, used when refreshing an entity already in the
        // identity scope.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEtag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOriginalUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReceivedResponseMillis(cursor.getLong(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(HttpCacheBean entity, long rowId) {
        // rowId is ignored because the primary key is the string key, not the row ID, so the
        // entity's own key is returned unchanged.
        return entity.getKey();
    }

    @Override
    public String getKey(HttpCacheBean entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HttpCacheBean entity) {
        // Unlike getKey, this does not check for a null entity, so it must be given a non-null
        // one.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() on existing rows, matched by the KEY column.
        return true;
    }

    /**
     * Each ordinal is the cursor offset and bind index minus one of its column. Key is the only
     * one marked as the primary key.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Etag = new Property(1, String.class, "etag", false, "ETAG");
        public final static Property ContentMd5 = new Property(2, String.class, "contentMd5", false, "CONTENT_MD5");
        public final static Property OriginalUrl = new Property(3, String.class, "originalUrl", false, "ORIGINAL_URL");
        public final static Property ReceivedResponseMillis = new Property(4, long.class, "receivedResponseMillis", false, "RECEIVED_RESPONSE_MILLIS");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
    }

}
