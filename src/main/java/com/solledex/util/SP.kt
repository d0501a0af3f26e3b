package com.solledex.util

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/**
 * The app's key-value settings, kept in the SharedPreferences file that the Flutter pages read too (their keys
 * start with "flutter."). A key that was never saved reads as the given default.
 */
object SP {
    private const val FILE = "FlutterSharedPreferences"

    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** Saves a String, Boolean, Int, Long or Float under its own type; anything else is saved as its text. */
    @JvmStatic
    fun save(key: String, value: Any?) {
        prefs.edit().apply {
            when (value) {
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, default: Long = 0L): Long = prefs.getLong(key, default)

    @JvmStatic
    fun deleteKey(key: String) {
        prefs.edit().remove(key).apply()
    }
}
