/*
 * Implements ILogger by forwarding each call to android.util.Log after an enable check,
 * substituting defaults for empty tags and messages. When logging is off, each call returns -1
 * without writing anything; otherwise it returns whatever Log returns.
 */
package com.cynolia.library.util.loge;

import android.text.TextUtils;
import android.util.Log;

public class Logger implements ILogger {

    private static final String DEFAULT_LOGE_TAG = "Loge=";

    /**
     * Returned in place of a Log result while logging is off.
     */
    private static final int DEFAULT_LOGE_INT = -1;

    /**
     * Static, so the constructor's value applies to every Logger instance; the most recently
     * constructed one decides, and Loge's initializer sets it to false.
     */
    private static boolean enableLoge = true;

    public Logger(boolean enableLoge) {
        this.enableLoge = enableLoge;
    }

    @Override
    public int v(String tag, String msg) {
        // The same guard opens every level method, so while disabled the tag and message
        // substitutions are skipped too.
        if (!enableLoge) {
            return DEFAULT_LOGE_INT;
        }
        return Log.v(getTag(tag), getMsg(msg));
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        if (!enableLoge) {
            return DEFAULT_LOGE_INT;
        }
        return Log.v(getTag(tag), getMsg(msg), tr);
    }

    @Override
    public int d(String tag, String msg) {
        if (!enableLoge) {
            return DEFAULT_LOGE_INT;
        }
        return Log.d(getTag(tag), getMsg(msg));
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        if (!enableLoge) {
            return DEFAULT_LOGE_INT;
        }
        return Log.d(getTag(tag), getMsg(msg), tr);
    }

    @Override
    public int i(String tag, String msg) {
        if (!enableLoge) {
            return DEFAULT_LOGE_INT;
        }
        return Log.i(getTag(tag), getMsg(msg));
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        if (!enableLoge) {
            return DEFAULT_LOGE_INT;
        }
        return Log.i(getTag(tag), getMsg(msg), tr);
    }

    @Override
    public int w(String tag, String msg) {
        if (!enableLoge) {
            return DEFAULT_LOGE_INT;
        }
        return Log.w(getTag(tag), getMsg(msg));
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        if (!enableLoge) {
            return DEFAULT_LOGE_INT;
        }
        return Log.w(getTag(tag), getMsg(msg), tr);
    }

    @Override
    public int e(String tag, String msg) {
        if (!enableLoge) {
            return DEFAULT_LOGE_INT;
        }
        return Log.e(getTag(tag), getMsg(msg));
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        if (!enableLoge) {
            return DEFAULT_LOGE_INT;
        }
        return Log.e(getTag(tag), getMsg(msg), tr);
    }


    private String getTag(String tag) {
        // Null or empty tags fall back to "Loge=", so every entry carries a tag.
        return TextUtils.isEmpty(tag) ? DEFAULT_LOGE_TAG : tag;
    }

    private String getMsg(String msg) {
        // Null or empty messages become a single space; for example, e("x", null) logs " " under
        // tag "x".
        return TextUtils.isEmpty(msg) ? " " : msg;
    }
}
