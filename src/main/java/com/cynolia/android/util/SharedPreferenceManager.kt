/*
 * Wraps one private preferences file, "VdSmallDatabase", behind static helpers. The file is opened
 * once, when the object is first accessed. Writes go through one shared Editor and are committed
 * with apply(). Reads go straight to the SharedPreferences. If BaseApp.obtain() or its context is
 * null at that moment, sp and editor stay null for the life of the process: writes are skipped
 * silently and reads return the fallbacks below.
 */
package com.cynolia.android.util

import android.content.Context
import android.content.SharedPreferences
import com.cynolia.android.base.BaseApp

/**
 * desc:SharedPreference管理类
 */
object SharedPreferenceManager {

    private var sp: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    init {
        sp = BaseApp.obtain()?.applicationContext?.getSharedPreferences("VdSmallDatabase", Context.MODE_PRIVATE)
        // One editor is shared by all writers. Each put or remove is followed at once by apply(),
        // so every change is queued on its own.
        editor = sp?.edit()
    }

    @JvmStatic
    fun putInt(key: String?, value: Int) {
        editor?.putInt(key, value)
        editor?.apply()
    }

    @JvmStatic
    fun putString(key: String?, value: String?) {
        editor?.putString(key, value)
        editor?.apply()
    }

    @JvmStatic
    fun putFloat(key: String?, value: Float) {
        editor?.putFloat(key, value)
        editor?.apply()
    }

    @JvmStatic
    fun putBoolean(key: String?, value: Boolean) {
        editor?.putBoolean(key, value)
        editor?.apply()
    }

    @JvmStatic
    fun putLong(key: String?, value: Long) {
        editor?.putLong(key, value)
        editor?.apply()
    }

    @JvmStatic
    fun getLong(key: String?, defaultValue: Long): Long {
        // When sp is null this returns -1, not defaultValue. getInt does the same, getFloat gives
        // -1F, getBoolean gives false and getString gives null.
        return sp?.getLong(key, defaultValue) ?: -1
    }

    @JvmStatic
    fun getInt(key: String?, defaultValue: Int): Int {
        return sp?.getInt(key, defaultValue) ?: -1
    }

    @JvmStatic
    fun getString(key: String?, defaultValue: String?): String? {
        return sp?.getString(key, defaultValue)
    }

    @JvmStatic
    fun getFloat(key: String?, defaultValue: Float): Float{
        return sp?.getFloat(key, defaultValue) ?: -1F
    }

    @JvmStatic
    fun getBoolean(key: String?, defaultValue: Boolean): Boolean{
        return sp?.getBoolean(key, defaultValue) ?: false
    }

    @JvmStatic
    fun isKeyExist(key: String?): Boolean {
        // Reports false both when the key is absent and when the preferences file never opened.
        return sp?.contains(key) ?: false
    }

    /**
     * 移除key值
     * @param  key
     */
    @JvmStatic
    fun remove(key: String?){
        editor?.remove(key)
        editor?.apply()
    }

}
