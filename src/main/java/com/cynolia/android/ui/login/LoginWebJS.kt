/*
 * Connects JavaScript on the login web page to native code. The page calls the annotated methods,
 * which post each payload through a Handler and hand it to the abstract callbacks that a subclass
 * implements. jsGetDevice is the exception: it answers at once with a fixed string.
 */
package com.cynolia.android.ui.login

import android.content.Context
import android.os.Handler
import android.webkit.JavascriptInterface

import com.blankj.utilcode.util.LogUtils

abstract class LoginWebJS(private var mCtx: Context) {
    /**
     * Created with no Looper argument, so it binds to the Looper of the constructing thread.
     * Bridge calls arrive on a WebView thread, and posting runs the callbacks on the constructing
     * thread.
     */
    private val handler = Handler()

    abstract fun checkType(type: Int?)

    abstract fun setSlideData(data: String?)

    abstract fun setNoTraceToken(data: String?)

    @JavascriptInterface
    fun jsGetDevice(): String {
        return "cynolia-android"
    }

    @JavascriptInterface
    fun jsSlideFinish(data: String?) {
        handler.post(Runnable {
            LogUtils.i("Slide-Data=== ->  $data")
            setSlideData(data)
        })
    }

    @JavascriptInterface
    fun jsNoTraceToken(data: String?) {
        handler.post(Runnable {
            LogUtils.i("NoTrace-Data=== ->  $data")
            setNoTraceToken(data)
        })
    }

    /**
     * Only numeric text reaches checkType. For example, "3" calls checkType(3). "abc" throws
     * inside toInt and is only logged. Null or "" is ignored.
     */
    @JavascriptInterface
    fun jsCheckType(type: String?) {
        handler.post(Runnable {
            LogUtils.i("Result-Type=== ->  $type")
            try {
                if (type != null && type.isNotEmpty()) {
                    checkType(type.toInt())
                }
            } catch (e: Exception) {
                LogUtils.e("Verify-Type-Error ->  $type")
            }
        })
    }
}
