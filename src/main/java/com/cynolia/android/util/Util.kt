/*
 * Decides whether something limited to once a day may be shown, and formats millisecond timestamps
 * as text. isTodayCanShow reads a stored time through SharedPreferenceManager and asks isTodayTime
 * whether it falls between today's 00:00:00 and 23:59:59, which getTargetDateTime builds from the
 * current calendar. Nothing here writes the stored time, so the caller has to save it once the
 * item is shown. The three formatters each build a new SimpleDateFormat with the default locale
 * and time zone.
 */
package com.cynolia.android.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object Util {
    fun isTodayCanShow(key: String): Boolean {
        // A stored value of 0, which is also the default when the key is missing, means the item
        // was never shown, so showing is allowed.
        val refreshTime = SharedPreferenceManager.getLong(key, 0)
        if (refreshTime == 0L) {
            return true
        } else {
            val isTodayPopup = isTodayTime(refreshTime)
            // The result is inverted: a time within today returns false and any other day returns
            // true.
            return !isTodayPopup //今天已经显示过了, 隐藏
        }
    }

    /**
     * 判断是否是"今天"
     */
    private fun isTodayTime(time: Long): Boolean {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        // Calendar.MONTH counts from 0, so March gives 2; the +1 here is undone by the -1 in
        // getTargetDateTime.
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]

        // 当天开始时间(00:00:00)
        val startTime = getTargetDateTime(year, month, day, 0, 0, 0)

        //当天结束时间(23:59:59)
        val endTime = getTargetDateTime(year, month, day, 23, 59, 59)

        return time in startTime..endTime
    }

    /**
     * 获取"某年某月某日时分秒"的时间(毫秒)
     */
    private fun getTargetDateTime(year: Int, month: Int, day: Int, hour: Int, min: Int, second: Int): Long {
        // MILLISECOND is not set, so both bounds keep the millisecond value of the moment the
        // calendar was created.
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = min
        calendar[Calendar.SECOND] = second
        return calendar.timeInMillis
    }

    //获取标准时间
    fun getDateStr(time: Long): String {
        // HH gives 24-hour time, so 3 pm prints as 15:00:00.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))
    }

    //获取标准日期
    fun getSdfDate(time: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(Date(time))
    }

    //获取标准时间
    fun getSdfTime(time: Long): String {
        val sdf = SimpleDateFormat("HH:mm:ss")
        return sdf.format(Date(time))
    }
}
