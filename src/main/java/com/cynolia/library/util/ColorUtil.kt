package com.cynolia.library.util

/**
 * 颜色工具
 */
object ColorUtil {
    /**
     * The colour with its alpha replaced.
     *
     * @param color a colour int; its own alpha is dropped
     * @param alpha the new alpha, 0 (transparent) to 255 (opaque); values outside are clamped
     */
    fun getAlphaColor(color: Int, alpha: Int): Int {
        return (alpha.coerceIn(0, 255) shl 24) or (color and 0x00FFFFFF)
    }
}
