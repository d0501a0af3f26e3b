/*
 * Carries a goods pack's key and value lists alongside a ready-made pack string.
 */
package com.cynolia.android.net.response

data class GoodsPack(
    var goodsPackKey: List<String>?,
    var goodsPackValue: List<String>?,
    var goodsPackStr: String?,
)
