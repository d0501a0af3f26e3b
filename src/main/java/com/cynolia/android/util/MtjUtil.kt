/*
 * Sends StatService analytics events with one shared throttle. Each overload that takes no tag
 * passes the "unite" tag to its matching tagged overload. Each tagged overload sends the event
 * only if more than 300 ms have passed since the last event sent by any overload, so a burst of
 * mixed calls yields just one event.
 */
package com.cynolia.android.util

import android.content.Context
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.LogUtils
import java.util.HashMap

/**
 * 百度移动统计
 */
object MtjUtil {
    /**
     * Time in milliseconds of the last event sent. It starts at 0, so the first call passes, and
     * it is public, so a caller can reset it.
     */
    var TIME_RECORD: Long = 0

    private const val MTJ_EVENT_TAG = "unite"
    private const val TIME_SPAN = 300

    fun onEvent(ctx: Context?, eventId: String) {
        onEvent(ctx, eventId, MTJ_EVENT_TAG)
    }

    fun onEvent(ctx: Context?, eventId: String, eventTag: String) {
        // Example: last send at 1000 ms; a call at 1250 is dropped silently, and one at 1301 is
        // sent.
        if (System.currentTimeMillis() - TIME_RECORD > TIME_SPAN) {
            TIME_RECORD = System.currentTimeMillis()
            StatService.onEvent(ctx, eventId, eventTag)
            LogUtils.i("MTJ-NOTIME: ", "$eventId - $eventTag")
        }
    }

    fun onEvent(ctx: Context?, eventId: String, eventTime: Int) {
        onEvent(ctx, eventId, MTJ_EVENT_TAG, eventTime)
    }

    fun onEvent(ctx: Context?, eventId: String, eventTag: String, eventTime: Int) {
        if (System.currentTimeMillis() - TIME_RECORD > TIME_SPAN) {
            TIME_RECORD = System.currentTimeMillis()
            StatService.onEvent(ctx, eventId, eventTag, eventTime)
            LogUtils.i("MTJ-NOATTR: ", "$eventId - $eventTag - $eventTime")
        }
    }

    fun onEvent(ctx: Context?, eventId: String, attr: Map<String, String?>) {
        onEvent(ctx, eventId, MTJ_EVENT_TAG, attr)
    }

    fun onEvent(ctx: Context?, eventId: String, eventTag: String, attr: Map<String, String?>) {
        if (System.currentTimeMillis() - TIME_RECORD > TIME_SPAN) {
            TIME_RECORD = System.currentTimeMillis()
            StatService.onEvent(ctx, eventId, eventTag, 1, attr)
            LogUtils.i("MTJ-ALL: ", "$eventId - $eventTag - $attr")
        }
    }
}
