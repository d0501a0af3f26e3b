/*
 * Pairs an optional integer type tag with an untyped, nullable payload.
 */
package com.cynolia.android.net.response

data class GoodsWrapperInfo(val type: Int?, val data: Any? = null)
