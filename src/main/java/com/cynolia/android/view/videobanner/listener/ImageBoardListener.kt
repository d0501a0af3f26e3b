/*
 * Callback for a click on an image shown by the board.
 */
package com.cynolia.android.view.videobanner.listener

interface ImageBoardListener {
    fun imageClick()
}
