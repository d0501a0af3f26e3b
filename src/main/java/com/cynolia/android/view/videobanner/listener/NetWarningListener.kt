/*
 * Callbacks that report a network warning or a network error.
 */
package com.cynolia.android.view.videobanner.listener

interface NetWarningListener {
    fun netWarning()
    fun netError()
}
