/*
 * Maps DownloadFileEntity objects to rows of the DOWNLOAD_FILE_ENTITY SQLite table through
 * greenDAO's AbstractDao, which calls these hooks. createTable and dropTable manage the schema,
 * bindValues writes the five fields into a prepared statement, readKey and readEntity rebuild keys
 * and objects from cursor columns, and updateKeyAfterInsert copies the new row id back. The schema
 * column order, the Properties ordinals, the bind indexes and the cursor offsets all follow one
 * order, so they must change together.
 */
package com.cynolia.android.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cynolia.android.db.dbbean.DownloadFileEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_FILE_ENTITY".
*/
public class DownloadFileEntityDao extends AbstractDao<DownloadFileEntity, Long> {

    public static final String TABLENAME = "DOWNLOAD_FILE_ENTITY";

    /**
     * Properties of entity DownloadFileEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the column positions that readKey and readEntity read as offset +
         * ordinal. The id field maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Queries built on these Properties use the quoted column name, so renaming a column means
         * changing it here and in createTable alike.
         */
        public final static Property DownloadId = new Property(1, Long.class, "downloadId", false, "downloadId");
        public final static Property DataName = new Property(2, String.class, "dataName", false, "dataName");
        public final static Property DataDownloadUrl = new Property(3, String.class, "dataDownloadUrl", false, "dataDownloadUrl");
        public final static Property FilePath = new Property(4, String.class, "filePath", false, "filePath");
    }


    public DownloadFileEntityDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadFileEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals and the bind indexes 1 to 5
        // used in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_FILE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"downloadId\" INTEGER ," + // 1: downloadId
                "\"dataName\" TEXT ," + // 2: dataName
                "\"dataDownloadUrl\" TEXT ," + // 3: dataDownloadUrl
                "\"filePath\" TEXT);"); // 4: filePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_FILE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadFileEntity entity) {
        // Bindings are cleared first because the statement is reused. A null value is left
        // unbound and so stored as NULL, and a NULL _id lets SQLite assign a new rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // downloadId is a boxed Long, so a missing one is stored as NULL rather than 0.
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(2, downloadId);
        }
 
        String dataName = entity.getDataName();
        if (dataName != null) {
            stmt.bindString(3, dataName);
        }
 
        String dataDownloadUrl = entity.getDataDownloadUrl();
        if (dataDownloadUrl != null) {
            stmt.bindString(4, dataDownloadUrl);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }
    }

    /**
     * Same binding for a plain Android SQLiteStatement; both overloads must use the same indexes,
     * or rows written through one would read back wrongly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadFileEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindLong(2, downloadId);
        }
 
        String dataName = entity.getDataName();
        if (dataName != null) {
            stmt.bindString(3, dataName);
        }
 
        String dataDownloadUrl = entity.getDataDownloadUrl();
        if (dataDownloadUrl != null) {
            stmt.bindString(4, dataDownloadUrl);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor row: at offset 0 the key is
        // column 0, at offset 3 (three other columns first) it is column 3, and filePath would
        // then be column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownloadFileEntity readEntity(Cursor cursor, int offset) {
        // isNull is checked before each read so that a NULL column gives a null field, not
        // whatever the getter returns for NULL.
        DownloadFileEntity entity = new DownloadFileEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // downloadId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dataName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dataDownloadUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // filePath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadFileEntity entity, int offset) {
        // Refills an existing object in place using the same offsets as the constructor form,
        // overwriting every field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDataName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDataDownloadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DownloadFileEntity entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so it is SQLite's rowid: an entity inserted with a null id
        // that lands in row 7 gets id 7, which is also returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadFileEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadFileEntity entity) {
        // Unlike getKey this calls getId directly, so it needs a non-null entity; one not yet
        // inserted, with a null id, gives false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao it may write into entities of this type, as the
        // in-place readEntity and updateKeyAfterInsert do.
        return true;
    }
    
}
