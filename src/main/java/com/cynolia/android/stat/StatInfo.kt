/*
 * Holds the device and user fields stamped on each stat record, plus the timer for periodic
 * upload. All values live in the companion object, so every StatInfo instance reads and writes the
 * same state. Most getters fall back to a value read from the device or app when the stored one is
 * null or empty. statTrigger starts a timer that calls StatMap.uploadStat once every sendInterval.
 */
package com.cynolia.android.stat

import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import java.util.Timer
import java.util.TimerTask

open class StatInfo {

    companion object {

        private var SEND_TIMING: Long = 10 * 1000L //10秒数据提交
        private var DEVICE_ID:String? = "#"
        private var USER_ID:String? = ""
        private var PHONE_MODEL:String? = ""
        private var APP_VERSION:String? = "0.0"
        private var OS_VERSION:String? = "0"
        private var AGENT_DATA:String? = "/"

        private var timer: Timer? = Timer()

    }

    /**
     * Changing this does not reschedule a running timer; the new value takes effect at the next
     * statTrigger call.
     */
    var sendInterval: Long
        get() { return SEND_TIMING}
        set(value) {
            SEND_TIMING = value
        }
    var deviceCookie:String?
        get() {  return if(DEVICE_ID.isNullOrEmpty()) "#" else DEVICE_ID }
        set(value) {
            // A null value keeps the old ID; an empty string is stored, but the getter then
            // returns "#".
            DEVICE_ID = value?:DEVICE_ID
        }
    var userId:String?
        get() { return USER_ID }
        set(value) { USER_ID = value?:"" }
    var phoneModel:String?
        get() {
            // The fallback joins the brand and the device model with a space.
            return if(PHONE_MODEL.isNullOrEmpty()) Build.BRAND+" "+ DeviceUtils.getModel() else PHONE_MODEL
        }
        set(value) { PHONE_MODEL = value?:"${Build.BRAND} ${DeviceUtils.getModel()}" }
    var appVersion:String?
        get() { return if(APP_VERSION.isNullOrEmpty()) AppUtils.getAppVersionName() else APP_VERSION }
        set(value) { APP_VERSION = value?:AppUtils.getAppVersionName() }
    var osVersion:String?
        get() { return if(OS_VERSION.isNullOrEmpty()) DeviceUtils.getSDKVersionName() else OS_VERSION }
        set(value) { OS_VERSION = value?:DeviceUtils.getSDKVersionName() }
    var agentData:String?
        get() { return AGENT_DATA }
        set(value) { AGENT_DATA = value }

    /**
     * Cancelling first keeps repeated calls from stacking timers, since the timer is shared by all
     * instances. The first upload runs after one interval, e.g. at 10 s and then every 10 s.
     */
    fun statTrigger() {
        timer?.cancel()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                LogUtils.i("Stat-Schedule-Run>>")
                StatMap.uploadStat()
            }
        }, SEND_TIMING,SEND_TIMING)
    }

}
