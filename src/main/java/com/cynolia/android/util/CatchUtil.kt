/*
 * A singleton with one event method whose empty body ignores all three string arguments.
 */
package com.cynolia.android.util

object CatchUtil {
    fun catchEvent(msg: String, key: String, value: String) {
    }

}
