package com.cynolia.android.util

import android.content.ClipboardManager
import android.content.Context

/**
 * Reads the text on the system clipboard.
 */
object ClipboardUtil {

    /**
     * The first item of the primary clip as text, or null when the clipboard is empty or can't be read.
     */
    @JvmStatic
    fun copyFromClipboard(context: Context?): String? {
        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return null
        val clip = manager.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(context)?.toString()
    }
}
