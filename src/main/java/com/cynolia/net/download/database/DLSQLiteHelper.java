/*
 * Opens the download database and provides static insert, delete, update and query wrappers for
 * its single table. SQLiteOpenHelper calls onCreate when the database file is first created, and
 * onCreate runs createTable. The static methods take the SQLiteDatabase that DLDatabaseManager
 * obtains from this helper. Each wrapper catches and prints exceptions and returns -1, 0 or null
 * instead, so callers see a failure only through the return value.
 */
package com.cynolia.net.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynolia.net.download.util.CursorUtils;
import com.cynolia.net.download.util.LogWraper;

import java.util.HashMap;
import java.util.Map;

public class DLSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Appended to a column name to make a selection with a single placeholder, for example KEY +
     * SUFFIX gives "tag=?".
     */
    public static final String SUFFIX = "=?";
    private static final String TABLE_NAME = "downloadtable";

    public DLSQLiteHelper(Context context) {
        super(context, DLDatabaseManager.DB_NAME, null, DLDatabaseManager.DB_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist.
     */
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Runs when DB_VERSION exceeds the stored version; it only logs the two numbers, so the
     * table's columns stay as they are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogWraper.d("soar", "oldversion: " + oldVersion + " new version: " + newVersion);
    }

    /**
     * Maps each column name to its SQL type, then walks the entries until it finds PROGRESS_MAP.
     * Because the match is by key, the HashMap iteration order does not matter. Formatting presql
     * gives "ALTER TABLE downloadtable ADD COLUMN progressmap TEXT DEFAULT '';", which SQLite
     * rejects if the column already exists.
     */
    private void converttable1to2(SQLiteDatabase db) {
        HashMap<String, String> mColumnsMap = new HashMap<String, String>();

        mColumnsMap.put(DLDatabaseManager.Columns._ID, "INTEGER");
        mColumnsMap.put(DLDatabaseManager.Columns.KEY, "TEXT NOT NULL");
        mColumnsMap.put(DLDatabaseManager.Columns.URL, "TEXT NOT NULL");

        mColumnsMap.put(DLDatabaseManager.Columns.FILENAME, "TEXT NOT NULL");
        mColumnsMap.put(DLDatabaseManager.Columns.SAVEPATH, "TEXT NOT NULL");

        mColumnsMap.put(DLDatabaseManager.Columns.TOTALBYTES, "BIGINT DEFAULT 0");
        mColumnsMap.put(DLDatabaseManager.Columns.CURRENTBYTES, "BIGINT DEFAULT 0");
        mColumnsMap.put(DLDatabaseManager.Columns.STATUS, "INTEGER DEFAULT 3");
        mColumnsMap.put(DLDatabaseManager.Columns.STYLE, "TEXT DEFAULT 'http'");
        mColumnsMap.put(DLDatabaseManager.Columns.PRIORITY, "INTEGER DEFAULT 1");

        mColumnsMap.put(DLDatabaseManager.Columns.TYPE, "TEXT DEFAULT 'normal'");
        mColumnsMap.put(DLDatabaseManager.Columns.CREATEDTIME, "BIGINT DEFAULT 0");
        mColumnsMap.put(DLDatabaseManager.Columns.COMPLETETIME, "BIGINT DEFAULT 0");
        mColumnsMap.put(DLDatabaseManager.Columns.MANUAL, "INTEGER DEFAULT 0");
        mColumnsMap.put(DLDatabaseManager.Columns.QUIET, "INTEGER DEFAULT 0");
        mColumnsMap.put(DLDatabaseManager.Columns.ATTRIBUTE, "TEXT DEFAULT 'normal'");
        mColumnsMap.put(DLDatabaseManager.Columns.FROM, "INTEGER DEFAULT 3");
        mColumnsMap.put(DLDatabaseManager.Columns.PROGRESS_MAP, "TEXT DEFAULT ''");

        // Only the progress map column is added to the existing table.
        String presql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN %s %s;";
        for (Map.Entry<String, String> e : mColumnsMap.entrySet()) {
            if (DLDatabaseManager.Columns.PROGRESS_MAP.equals(e.getKey())) {
                String sql = String.format(presql, e.getKey(), e.getValue());
                LogWraper.e("soar", "execute sql: " + sql);
                db.execSQL(sql);
                break;
            }
        }

    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure (for example a
     * NOT NULL column left null) or when the call throws, as it does with a null db.
     */
    public static long insert(SQLiteDatabase db, ContentValues values) {
        try {
            return db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Removes the rows whose KEY column equals the value bound from keys; returns the number
     * removed, or 0 if the call throws.
     */
    public static int delete(SQLiteDatabase db, String[] keys) {
        try {
            final String selection = DLDatabaseManager.Columns.KEY + SUFFIX;
            int count = db.delete(TABLE_NAME, selection, keys);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Uses the same KEY selection as delete and changes only the columns present in values;
     * returns the row count, or 0 if the call throws.
     */
    public static int update(SQLiteDatabase db, ContentValues values,
                             String[] keys) {
        try {
            final String selection = DLDatabaseManager.Columns.KEY + SUFFIX;
            int count = db.update(TABLE_NAME, values, selection, keys);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Runs the query on the download table with the given clauses, any of which may be null; a
     * null projection returns every column. Returns null when the query throws, and callers check
     * for null before reading.
     */
    public static Cursor query(SQLiteDatabase db, String[] projection,
                               String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy) {
        try {
            Cursor cursor = CursorUtils.getCursor(db.query(TABLE_NAME, projection,
                    selection, selectionArgs, groupBy, having, orderBy));
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Declares seven NOT NULL text columns (tag, user_id, url, filename, savepath, total_des,
     * good_name) and defaults for the rest, so every insert must supply those seven. IF NOT EXISTS
     * lets the statement run on a database that already has the table. Any error is printed and
     * swallowed, which leaves the database without the table.
     */
    private void createTable(SQLiteDatabase database) {
        try {
            String CREATE_DOWNLOAD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + DLDatabaseManager.Columns.KEY + " TEXT NOT NULL"
                    + "," + DLDatabaseManager.Columns.USER_ID + " TEXT NOT NULL"
                    + "," + DLDatabaseManager.Columns.URL + " TEXT NOT NULL"
                    + "," + DLDatabaseManager.Columns.FILENAME + " TEXT NOT NULL"
                    + "," + DLDatabaseManager.Columns.SAVEPATH + " TEXT NOT NULL"
                    + "," + DLDatabaseManager.Columns.TOTALBYTES + " BIGINT DEFAULT 0"
                    + "," + DLDatabaseManager.Columns.TOTALBYTES_DES + " TEXT NOT NULL"
                    + "," + DLDatabaseManager.Columns.GOOD_NAME + " TEXT NOT NULL"
                    + "," + DLDatabaseManager.Columns.CURRENTBYTES + " BIGINT DEFAULT 0"
                    + "," + DLDatabaseManager.Columns.STATUS + " INTEGER DEFAULT 3"
                    + "," + DLDatabaseManager.Columns.STYLE + " TEXT DEFAULT 'http'"
                    + "," + DLDatabaseManager.Columns.PRIORITY + " INTEGER DEFAULT 1"
                    + "," + DLDatabaseManager.Columns.TYPE + " TEXT DEFAULT 'normal'"
                    + "," + DLDatabaseManager.Columns.CREATEDTIME + " BIGINT DEFAULT 0"
                    + "," + DLDatabaseManager.Columns.COMPLETETIME + " BIGINT DEFAULT 0"
                    + "," + DLDatabaseManager.Columns.MANUAL + " INTEGER DEFAULT 0"
                    + "," + DLDatabaseManager.Columns.QUIET + " INTEGER DEFAULT 0"
                    + "," + DLDatabaseManager.Columns.ATTRIBUTE + " TEXT DEFAULT 'normal'"
                    + "," + DLDatabaseManager.Columns.FROM + " INTEGER DEFAULT 3"
                    + "," + DLDatabaseManager.Columns.PROGRESS_MAP + " TEXT DEFAULT ''"
                    + ");";
            database.execSQL(CREATE_DOWNLOAD_TABLE_SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
