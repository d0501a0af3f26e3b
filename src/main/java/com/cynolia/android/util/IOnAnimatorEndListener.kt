/*
 * Declares one no-argument callback, onAnimatorEnd, for implementing classes to provide.
 */
package com.cynolia.android.util

interface IOnAnimatorEndListener {
    fun  onAnimatorEnd()
}
