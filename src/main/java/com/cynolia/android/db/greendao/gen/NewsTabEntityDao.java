/*
 * Maps NewsTabEntity objects to the NEWS_TAB_ENTITY table for greenDAO's AbstractDao: createTable
 * and dropTable manage the schema, bindValues writes id, tab type and tab name into a prepared
 * statement at indexes 1 to 3, and readKey and readEntity read them back from cursor columns
 * offset to offset + 2. Unlike the nullable fields, the tab type is a primitive int kept in a NOT
 * NULL column.
 */
package com.cynolia.android.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cynolia.android.db.dbbean.NewsTabEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEWS_TAB_ENTITY".
*/
public class NewsTabEntityDao extends AbstractDao<NewsTabEntity, Long> {

    public static final String TABLENAME = "NEWS_TAB_ENTITY";

    /**
     * Properties of entity NewsTabEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the createTable column order, the bind indexes minus one and the
         * cursor offsets; newsTabType has type int.class because its field is primitive.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsTabType = new Property(1, int.class, "newsTabType", false, "newsTabType");
        public final static Property NewsTabName = new Property(2, String.class, "newsTabName", false, "newsTabName");
    }


    public NewsTabEntityDao(DaoConfig config) {
        super(config);
    }
    
    public NewsTabEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // newsTabType is NOT NULL, so an insert that left index 2 unbound would be rejected;
        // bindValues therefore binds it on every call.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_TAB_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"newsTabType\" INTEGER NOT NULL ," + // 1: newsTabType
                "\"newsTabName\" TEXT);"); // 2: newsTabName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_TAB_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsTabEntity entity) {
        // Bindings are cleared first because the statement is reused. A null value is left
        // unbound and so stored as NULL, and a NULL _id lets SQLite assign a new rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The int widens to long for bindLong with no null check, since a primitive cannot be
        // null; a tab type of 3 is stored as INTEGER 3.
        stmt.bindLong(2, entity.getNewsTabType());
 
        String newsTabName = entity.getNewsTabName();
        if (newsTabName != null) {
            stmt.bindString(3, newsTabName);
        }
    }

    /**
     * Must bind the same indexes as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsTabEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getNewsTabType());
 
        String newsTabName = entity.getNewsTabName();
        if (newsTabName != null) {
            stmt.bindString(3, newsTabName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsTabEntity readEntity(Cursor cursor, int offset) {
        // newsTabType is read without a null check because its column is NOT NULL.
        NewsTabEntity entity = new NewsTabEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // newsTabType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // newsTabName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsTabEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without isNull for the same NOT NULL reason as in the constructor form.
        entity.setNewsTabType(cursor.getInt(offset + 1));
        entity.setNewsTabName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NewsTabEntity entity, long rowId) {
        // _id aliases SQLite's rowid, so the row id of the insert becomes the key: a row id of 12
        // sets id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewsTabEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NewsTabEntity entity) {
        // True once the entity has an id, as after updateKeyAfterInsert; it needs a non-null
        // entity since getId is called directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
