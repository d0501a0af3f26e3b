/*
 * Keeps an app badge count for Huawei devices and pushes a count to the Huawei launcher through a
 * content provider call. saveNewBadgeOnHuawei increments and stores the count in the default
 * SharedPreferences of BaseApp.obtain(). setHuaweiBadge sends a given count for the app's launcher
 * activity, and clears the stored count when that count is zero.
 */
package com.cynolia.android.jpush

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.preference.PreferenceManager
import com.cynolia.android.base.BaseApp
import com.cynolia.android.tencent.qcloud.tim.demo.utils.BrandUtil
import kotlin.jvm.JvmStatic

/**
 * 应用角标帮助类
 */
object AppBadgeHelper {
    // 华为手机需要单独记录当前应用的 badgeCount
    private const val SP_BADGE_COUNT = "sp_badge_count"

    /**
     * The getter fetches the preferences on every access, with no cached instance.
     */
    private val defaultSharedPreferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(BaseApp.obtain())

    /**
     * Returns an empty string when there is no context, launch intent or component.
     */
    private fun getLauncherClassName(context: Context?): String {
        val componentName = getLauncherComponentName(context)
        componentName?.className?.let {
            return it
        }
        return ""
    }

    private fun getLauncherComponentName(context: Context?) =
        context?.packageManager?.getLaunchIntentForPackage(context.packageName)?.component

    /**
     * 华为移动服务Push设置角标的方法
     *
     * @param count
     * @param context
     * @return
     */
    @JvmStatic
    fun setHuaweiBadge(count: Int, context: Context?): Boolean {
        // Other brands return false before the preferences or the provider are touched.
        if (!BrandUtil.isBrandHuawei()) {
            return false
        }
        return try {
            val launcherClassName = getLauncherClassName(context)
            if (TextUtils.isEmpty(launcherClassName)) {
                return false
            }
            // Removing the key on zero makes the next saveNewBadgeOnHuawei start again at 1.
            if (count == 0) {
                defaultSharedPreferences.edit()
                    .remove(SP_BADGE_COUNT)
                    .apply()
            }

            val bundle = Bundle()
            bundle.putString("package", context?.packageName) //包名
            bundle.putString("class", launcherClassName)    //类名
            bundle.putInt("badgenumber", count)
            context?.contentResolver?.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, bundle
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * 收到消息时角标数量加1并保存
     */
    fun saveNewBadgeOnHuawei(): Int {
        val sp = defaultSharedPreferences

        // 获取已保存的角标数量并加1
        val badge = sp.getInt(SP_BADGE_COUNT, 0) + 1
        sp.edit().putInt(SP_BADGE_COUNT, badge).apply()
        return badge
    }
}
