/*
 * Opens the database through the generated greenDAO helper. When the schema version rises, it
 * hands the raw SQLite database and five DAO classes to MigrationHelper.
 */
package com.cynolia.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cynolia.android.db.greendao.gen.CollegeTabEntityDao;
import com.cynolia.android.db.greendao.gen.DaoMaster;
import com.cynolia.android.db.greendao.gen.DownloadEntityDao;
import com.cynolia.android.db.greendao.gen.NewsTabEntityDao;
import com.cynolia.android.db.greendao.gen.SearchHistoryEntityDao;
import com.cynolia.android.db.greendao.gen.TenderSearchHistoryEntityDao;

import org.greenrobot.greendao.database.Database;

public class GreenDaoUpdateHelper extends DaoMaster.OpenHelper {
    public GreenDaoUpdateHelper(Context context, String name) {
        super(context, name);
    }

    public GreenDaoUpdateHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        // For a fresh database, table creation is delegated to the generated helper.
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the new version is equal or lower, migration is skipped entirely, so a downgrade
        // leaves the schema untouched here.
        if (newVersion > oldVersion) {
            try {
                MigrationHelper.migrate(db,
                        DownloadEntityDao.class,
                        SearchHistoryEntityDao.class,
                        NewsTabEntityDao.class,
                        CollegeTabEntityDao.class,
                        TenderSearchHistoryEntityDao.class
                );
            } catch (Exception e) {
                // Any migration failure is only logged. The method then returns normally, and it
                // does not retry the upgrade.
                Log.e("DB-Upgrade error: ", "" + e.getMessage());
            }
        }
    }
}
