package com.cynolia.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades the tables of greenDAO entities without losing their rows.
 *
 * For every DAO passed in, the existing table is copied into a temporary table, the table is
 * dropped and created again from the DAO's current createTable, and the rows are copied back. Only
 * the columns that both the old and the new table have are copied; a new column gets its default,
 * which is 0 (or '' for text) when the column is NOT NULL. A DAO whose table does not exist yet
 * just gets its new table.
 */
public final class MigrationHelper {

    private static final String TAG = "MigrationHelper";

    private static final String TEMP_SUFFIX = "_TEMP";

    private MigrationHelper() {
    }

    /**
     * Runs as one nested transaction: if any step fails the exception is rethrown and every change
     * is rolled back, together with the version change of the enclosing upgrade, so the tables
     * keep their old form and rows and the next open tries again.
     */
    @SafeVarargs
    public static void migrate(SQLiteDatabase sqliteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqliteDatabase);
        db.beginTransaction();
        try {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                backupTable(db, new DaoConfig(db, daoClass).tablename);
            }
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                callTableMethod(daoClass, "dropTable", db, true);
                callTableMethod(daoClass, "createTable", db, false);
            }
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                restoreTable(db, new DaoConfig(db, daoClass).tablename);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Copies the table's rows into a fresh temporary table. A missing table is skipped, so
     * restoreTable later finds no backup for it.
     */
    private static void backupTable(Database db, String tableName) {
        String tempName = tableName + TEMP_SUFFIX;
        db.execSQL("DROP TABLE IF EXISTS temp." + quote(tempName));
        if (!tableExists(db, tableName)) {
            Log.i(TAG, "No table " + tableName + " to back up");
            return;
        }
        db.execSQL("CREATE TEMPORARY TABLE " + quote(tempName) + " AS SELECT * FROM " + quote(tableName));
    }

    /**
     * Copies the common columns from the backup into the new table, then drops the backup.
     */
    private static void restoreTable(Database db, String tableName) {
        String tempName = tableName + TEMP_SUFFIX;
        if (!tempTableExists(db, tempName)) {
            return;
        }
        List<String> oldColumns = getColumns(db, tempName);
        List<String> targets = new ArrayList<>();
        List<String> sources = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA main.table_info(" + quote(tableName) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                String column = cursor.getString(nameIndex);
                // A NOT NULL column without its own default needs a value for old rows that lack
                // one: 0, or '' for text.
                boolean needsValue = cursor.getInt(notNullIndex) == 1 && cursor.isNull(defaultIndex);
                String fallback = needsValue ? fallbackValue(cursor.getString(typeIndex)) : null;
                if (oldColumns.contains(column)) {
                    targets.add(quote(column));
                    sources.add(fallback == null ? quote(column) : "IFNULL(" + quote(column) + ", " + fallback + ")");
                } else if (fallback != null) {
                    targets.add(quote(column));
                    sources.add(fallback);
                }
            }
        } finally {
            cursor.close();
        }
        if (!targets.isEmpty()) {
            db.execSQL("INSERT INTO " + quote(tableName) + " (" + TextUtils.join(",", targets) + ") SELECT "
                    + TextUtils.join(",", sources) + " FROM temp." + quote(tempName));
        }
        db.execSQL("DROP TABLE temp." + quote(tempName));
        Log.i(TAG, "Migrated " + tableName + ": copied " + targets.size() + " columns");
    }

    private static String fallbackValue(String declaredType) {
        return declaredType != null && declaredType.toUpperCase().contains("TEXT") ? "''" : "0";
    }

    private static boolean tableExists(Database db, String tableName) {
        return count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", tableName) > 0;
    }

    private static boolean tempTableExists(Database db, String tableName) {
        return count(db, "SELECT COUNT(*) FROM sqlite_temp_master WHERE type='table' AND name=?", tableName) > 0;
    }

    private static int count(Database db, String sql, String arg) {
        Cursor cursor = db.rawQuery(sql, new String[]{arg});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String tempName) {
        Cursor cursor = db.rawQuery("SELECT * FROM temp." + quote(tempName) + " LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }

    /**
     * Calls the DAO's static dropTable(Database, boolean) or createTable(Database, boolean).
     */
    private static void callTableMethod(Class<? extends AbstractDao<?, ?>> daoClass, String methodName,
                                        Database db, boolean flag) {
        try {
            Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(daoClass.getSimpleName() + "." + methodName + " failed", e);
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
