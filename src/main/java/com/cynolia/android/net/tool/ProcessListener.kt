/*
 * Single-method callback for integer progress values, which Kotlin callers can pass as a lambda.
 */
package com.cynolia.android.net.tool

fun interface ProcessListener {
    fun process(progress:Int)
}
