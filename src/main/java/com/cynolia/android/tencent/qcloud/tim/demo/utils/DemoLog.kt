package com.cynolia.android.tencent.qcloud.tim.demo.utils

import android.util.Log

/**
 * The chat screens' log: android.util.Log with the tag prefixed "Demo-".
 */
object DemoLog {
    private const val PREFIX = "Demo-"

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }
}
