/*
 * Callback for a click on a video board, with an integer type.
 */
package com.cynolia.android.view.videobanner.listener

interface VideoBoardListener {
    fun videoClick(type:Int)
}
