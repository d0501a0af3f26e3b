/*
 * Keeps download records in a SQLite table and turns rows back into DownLoadInfo objects. A single
 * shared instance opens the database lazily through DLSQLiteHelper on first use and reuses that
 * handle. Each insert builds a ContentValues from parameters or from a DownLoadInfo, while deletes
 * and updates select rows by the KEY column. Queries read every column of each matching row into a
 * new DownLoadInfo and close the cursor before returning. Columns names the table's columns, and
 * DB_NAME and DB_VERSION configure the helper.
 */
package com.cynolia.net.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cynolia.net.download.content.DownLoadInfo;
import com.cynolia.net.download.util.CursorUtils;
import com.cynolia.net.download.util.LogWraper;
import com.cynolia.net.download.util.RxCursor;
import com.cynolia.net.download.util.Utils;

import java.util.ArrayList;
import java.util.List;

public final class DLDatabaseManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DLDatabaseManager instance;

    private DLDatabaseManager(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; only the first
     * caller's context is kept, and later contexts are ignored.
     */
    public synchronized static DLDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLDatabaseManager(context);
        }

        return instance;
    }

    /**
     * Opens the writable database on the first call and caches it in mDB for later calls. If
     * opening throws, the error is printed and null is returned, so the next call tries again. A
     * null handle passed to the DLSQLiteHelper methods throws inside their try blocks, which turn
     * the failure into -1, 0 or null.
     */
    private SQLiteDatabase getDB() {
        if (mDB == null) {
            DLSQLiteHelper helper = new DLSQLiteHelper(mContext);
            try {
                mDB = helper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                mDB = null;
            }
        }
        return mDB;
    }

    /**
     * initiative is stored in the manual column, quiet in implicit and from in channel. The user,
     * size text and goods name, which the table requires, are stored empty, as a DownLoadInfo
     * without them has them. Returns the new row id, or -1 if the insert fails.
     */
    public long insert(String key, String url, String filename, String path,
                       int status, String style, int priority,
                       String type, long createdTime, int initiative, int quiet,
                       long completeTime, long totalbytes, String attribute, int from) {
        // PROGRESS_MAP and CURRENTBYTES are not set here, so the new row takes the table defaults
        // of an empty string and 0.
        ContentValues values = new ContentValues();
        values.put(Columns.USER_ID, "");
        values.put(Columns.KEY, key);
        values.put(Columns.URL, url);

        values.put(Columns.FILENAME, filename);
        values.put(Columns.SAVEPATH, path);

        values.put(Columns.STATUS, status);
        values.put(Columns.STYLE, style);
        values.put(Columns.PRIORITY, priority);

        values.put(Columns.TYPE, type);
        values.put(Columns.CREATEDTIME, createdTime);
        values.put(Columns.COMPLETETIME, completeTime);
        values.put(Columns.MANUAL, initiative);
        values.put(Columns.QUIET, quiet);

        values.put(Columns.TOTALBYTES, totalbytes);
        values.put(Columns.TOTALBYTES_DES, "");
        values.put(Columns.GOOD_NAME, "");
        values.put(Columns.ATTRIBUTE, attribute);
        values.put(Columns.FROM, from);

        return DLSQLiteHelper.insert(getDB(), values);
    }

    /**
     * Copies each stored field of the item into a row; unlike the other insert, it also writes the
     * progress map and the item's own user, size text and goods name. Those three columns are NOT
     * NULL, so a null in any of them makes the insert fail and return -1. CURRENTBYTES is not
     * written and starts at 0.
     */
    public long insert(DownLoadInfo item) {
        ContentValues values = new ContentValues();
        values.put(Columns.USER_ID, item.mUserId);
        values.put(Columns.KEY, item.mKey);
        values.put(Columns.URL, item.mUrl);

        values.put(Columns.FILENAME, item.mFilename);
        values.put(Columns.SAVEPATH, item.mSavepath);

        // Status is stored as an int through Utils.status2int and read back with Utils.int2status
        // in convertToInfoList, so the two conversions must stay inverse.
        values.put(Columns.STATUS, Utils.status2int(item.mStatus));
        values.put(Columns.STYLE, item.mDownloadStyle);
        values.put(Columns.PRIORITY, item.mPriority);

        values.put(Columns.TYPE, item.mType);
        values.put(Columns.CREATEDTIME, item.mCreatedtime);
        values.put(Columns.COMPLETETIME, item.mCompletetime);
        values.put(Columns.MANUAL, item.isInitiative);
        values.put(Columns.QUIET, item.isImplicit);

        values.put(Columns.TOTALBYTES, item.mTotalbytes);
        values.put(Columns.TOTALBYTES_DES, item.mFileSizeDes);
        values.put(Columns.GOOD_NAME, item.mGoodName);
        values.put(Columns.ATTRIBUTE, item.mAttribute);
        values.put(Columns.PROGRESS_MAP, item.mProgressMap);
        values.put(Columns.FROM, item.mDownloadType);

        return DLSQLiteHelper.insert(getDB(), values);
    }

    /**
     * Delegates to DLSQLiteHelper.delete, which matches rows on the KEY column; returns the number
     * of rows removed, or 0 on failure.
     */
    public int delete(String[] keys) {
        return DLSQLiteHelper.delete(getDB(), keys);
    }

    /**
     * Changes only the columns present in values, on the rows whose KEY column equals the value in
     * keys; returns the count changed, or 0 if the update throws.
     */
    public int update(ContentValues values, String[] keys) {
        return DLSQLiteHelper.update(getDB(), values, keys);
    }

    /**
     * Reads every row with no filter or order. Returns null rather than an empty list when the
     * table is empty, the query fails or conversion throws; the finally block closes the cursor on
     * every path that opened one.
     */
    public List<DownLoadInfo> queryAll() {
        RxCursor cursor = null;
        try {
            cursor = CursorUtils.getCursor(DLSQLiteHelper.query(getDB(), null, null, null, null, null, null));
            if (cursor != null) {
                List<DownLoadInfo> itemList = convertToInfoList(cursor);
                return itemList;
            } else {
                return null;
            }
        } catch (Exception e) {
            LogWraper.printStackTrace(e);
            return null;
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Filters on the USER_ID column: the selection becomes "user_id=?" with userId bound to the
     * placeholder, so a userId of "" returns the rows written by the parameter insert. Null
     * results follow the same rules as queryAll.
     */
    public List<DownLoadInfo> queryByKey(String userId) {
        RxCursor cursor = null;
        try {
            String selection = Columns.USER_ID + DLSQLiteHelper.SUFFIX;
            cursor = CursorUtils.getCursor(DLSQLiteHelper.query(getDB(), null, selection, new String[]{userId}, null, null, null));
            if (cursor != null) {
                List<DownLoadInfo> itemList = convertToInfoList(cursor);

                return itemList;
            } else {
                return null;
            }
        } catch (Exception e) {
            LogWraper.printStackTrace(e);

            return null;
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Walks the cursor from its start with moveToNext and builds one DownLoadInfo per row; a
     * cursor with zero rows yields null rather than an empty list. Each column index is looked up
     * by name, so the mapping does not depend on the column order of the table.
     */
    private List<DownLoadInfo> convertToInfoList(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        List<DownLoadInfo> itemList = new ArrayList<DownLoadInfo>();
        while (cursor.moveToNext()) {
            String user_id = cursor.getString(cursor.getColumnIndex(Columns.USER_ID));
            String key = cursor.getString(cursor.getColumnIndex(Columns.KEY));
            String url = cursor.getString(cursor.getColumnIndex(Columns.URL));
            String filename = cursor.getString(cursor.getColumnIndex(Columns.FILENAME));
            String goodsName = cursor.getString(cursor.getColumnIndex(Columns.GOOD_NAME));
            String savepath = cursor.getString(cursor.getColumnIndex(Columns.SAVEPATH));
            long totalbytes = cursor.getLong(cursor.getColumnIndex(Columns.TOTALBYTES));
            String total_bytes_des = cursor.getString(cursor.getColumnIndex(Columns.TOTALBYTES_DES));
            // Neither insert writes CURRENTBYTES, so this value comes from the table default or
            // from a later update.
            long currentbytes = cursor.getLong(cursor.getColumnIndex(Columns.CURRENTBYTES));
            int status = cursor.getInt(cursor.getColumnIndex(Columns.STATUS));
            String style = cursor.getString(cursor.getColumnIndex(Columns.STYLE));
            int priority = cursor.getInt(cursor.getColumnIndex(Columns.PRIORITY));

            String type = cursor.getString(cursor.getColumnIndex(Columns.TYPE));
            long createdtime = cursor.getLong(cursor.getColumnIndex(Columns.CREATEDTIME));
            long completetime = cursor.getLong(cursor.getColumnIndex(Columns.COMPLETETIME));
            int manual = cursor.getInt(cursor.getColumnIndex(Columns.MANUAL));
            int quiet = cursor.getInt(cursor.getColumnIndex(Columns.QUIET));
            String attribute = cursor.getString(cursor.getColumnIndex(Columns.ATTRIBUTE));
            String progressMap = cursor.getString(cursor.getColumnIndex(Columns.PROGRESS_MAP));
            //区分下载渠道
            int fromChannel = cursor.getInt(cursor.getColumnIndex(Columns.FROM));

            // The constructor receives the url, paths, byte counts, priority and type; every other
            // stored field is assigned after it.
            DownLoadInfo item = new DownLoadInfo(url, filename, savepath, currentbytes, totalbytes,  0L, priority, type);
            item.mStatus = Utils.int2status(status);
            // mLastStatus starts equal to the stored status for each loaded item.
            item.mLastStatus = item.mStatus;
            item.mGoodName = goodsName;

            item.mDownloadStyle = style;
            item.mCreatedtime = createdtime;
            item.mCompletetime = completetime;
            item.isInitiative = manual;
            item.isImplicit = quiet;
            item.mKey = key;
            item.mUserId = user_id;
            item.mFileSizeDes = total_bytes_des;
            item.mAttribute = attribute;
            item.mProgressMap = progressMap;
            item.mDownloadType = fromChannel;

            itemList.add(item);
        }
        return itemList;
    }

    /**
     * Context from the first getInstance call, used only to build DLSQLiteHelper.
     */
    private Context mContext;
    /**
     * Cached writable handle from getDB; null until the first successful open.
     */
    private SQLiteDatabase mDB;

    /**
     * Column names for the download table. Some stored names differ from the constant names, for
     * example KEY is stored as tag and QUIET as implicit, so SQL must be built from these
     * constants.
     */
    public static final class Columns implements BaseColumns {

        /**
         * Owner column that queryByKey filters on; the table declares it NOT NULL.
         */
        public static final String USER_ID = "user_id";
        /**
         * The key of data; updates and deletes select rows by it.
         * <P>Type: String</P>
         */
        public static final String KEY = "tag";

        /**
         * The url of data.
         * <P>Type: String</P>
         */
        public static final String URL = "url";

        /**
         * Used to store download state saved file name.
         * <P>Type: String</P>
         */
        public static final String FILENAME = "filename";

        /**
         * Used to store the save path.
         * <P>Type: String</P>
         */
        public static final String SAVEPATH = "savepath";

        /**
         * Used to store download state download total byte.
         * <P>Type: BIGINT</P>
         */
        public static final String TOTALBYTES = "total";


        /**
         * Used to store a description of the download total size.
         * <P>Type: String</P>
         */
        public static final String TOTALBYTES_DES = "total_des";

        /**
         * goods name.
         * <P>Type: String</P>
         */
        public static final String GOOD_NAME = "good_name";

        /**
         * Used to store download state download current byte.
         * <P>Type: BIGINT</P>
         */
        public static final String CURRENTBYTES = "current";

        /**
         * Used to store download state.
         * <P>Type: INTEGER</P>
         */
        public static final String STATUS = "status";

        /**
         * The style of data download.
         * <P>Type: String</P>
         */
        public static final String STYLE = "style";

        /**
         * The priority of data download.
         * <P>Type: INTEGER</P>
         */
        public static final String PRIORITY = "priority";

        /**
         * The type of data download.
         * <P>Type: String</P>
         */
        public static final String TYPE = "type";

        /**
         * The time of data input db.
         * <P>Type: BIGINT</P>
         */
        public static final String CREATEDTIME = "createdtime";

        /**
         * The time of data complete download.
         * <P>Type: BIGINT</P>
         */
        public static final String COMPLETETIME = "completetime";

        /**
         * Used to mark a download as manual.
         * <P>Type: INTEGER</P>
         */
        public static final String MANUAL = "manual";

        /**
         * Used to mark a download as not need notify user.
         * <P>Type: INTEGER</P>
         */
        public static final String QUIET = "implicit";


        /**
         * Used mark app attribute.
         * <P>Type: String</P>
         */
        public static final String ATTRIBUTE = "attribute";

        /**
         * Used mark progress map.
         * <P>Type: String</P>
         */
        public static final String PROGRESS_MAP = "progressmap";

        /**
         * The download channel.
         * <P>Type: INTEGER</P>
         */
        public static final String FROM = "channel";
    }

    /**
     * Database file name passed to DLSQLiteHelper.
     */
    public static final String DB_NAME = "vedengdownload.db";

    /**
     * Passed to SQLiteOpenHelper; raising it makes existing databases go through onUpgrade instead
     * of onCreate, so the table is not recreated.
     */
    public static final int DB_VERSION = 1;
}
