/*
 * Reports whether this app may post notifications. opsIsEnable answers through
 * NotificationManagerCompat, while the private isOpsEnabled checks the same permission as an app
 * op read by reflection; the two share no state.
 */
package com.cynolia.library.util

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.core.app.NotificationManagerCompat
import java.lang.reflect.Field
import java.lang.reflect.Method

object OPSUtil {

    private val CHECK_OP_NO_THROW = "checkOpNoThrow"
    private val OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION"

    // Reads the post-notification app op through hidden AppOpsManager members via reflection.
    private fun isOpsEnabled(context: Context): Boolean {
        val mAppOps =
            context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val appInfo: ApplicationInfo = context.applicationInfo
        val packageName: String = context.applicationContext.packageName
        val uid = appInfo.uid
        return try {
            val appOpsClass: Class<*> =
                Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod: Method =
                appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String::class.java)
            val opPostNotificationValue: Field =
                appOpsClass.getDeclaredField(OP_POST_NOTIFICATION)
            // The field is static, so the argument passed to get is ignored and the op's int code
            // is read directly.
            val value: Int = opPostNotificationValue.get(Int::class.java) as Int
            // Only MODE_ALLOWED gives true; any other mode the call returns gives false.
            if ((checkOpNoThrowMethod.invoke(mAppOps, value, uid, packageName) as Int) == AppOpsManager.MODE_ALLOWED) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            // A failure in any lookup or invocation above yields false rather than an error.
            e.printStackTrace()
            false
        }
    }

    fun opsIsEnable(context: Context):Boolean{

        // Public entry point; unlike isOpsEnabled it needs no reflection.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
