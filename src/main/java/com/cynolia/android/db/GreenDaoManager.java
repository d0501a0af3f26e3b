/*
 * Lazily opens one shared writable database through the upgrade helper and wraps it in one cached
 * DaoSession; both live in static fields, so later calls reuse them.
 */
package com.cynolia.android.db;

import android.content.Context;

import com.cynolia.android.db.greendao.gen.DaoMaster;
import com.cynolia.android.db.greendao.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 *
 * 使用DAOMaster创建数据库
 */

public class GreenDaoManager {
    private static DaoSession daoSession = null;
    public static Database sdb = null;

    /**
     * 数据库名字
     */
    public final static String DB_NAME = "cynolia.db";
    /**
     * 密码
     */
    private final static String DB_PSD = "";
    /**
     * 是否加密
     */
    private final static boolean DB_ENCRYPT = false;

    /**
     * 获取DaoSession对象
     * @param context 环境
     * @return DaoSession对象
     */
    public static DaoSession getDaoSession(Context context){
        // The session is built once, and after that the context argument is ignored. With the
        // encryption flag set, no branch runs and null is returned.
        if (daoSession == null){
            if (!DB_ENCRYPT) {//判断数据库加不加密
                if (sdb == null) {
                    GreenDaoUpdateHelper helper = new GreenDaoUpdateHelper(context, DB_NAME);
                    sdb = helper.getWritableDb();
                }
                daoSession = new DaoMaster(sdb).newSession();
            }
        }
        return daoSession;
    }
}
