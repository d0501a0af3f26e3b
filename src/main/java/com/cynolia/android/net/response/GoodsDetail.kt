/*
 * Holds a single nullable text field, descript, for goods detail content.
 */
package com.cynolia.android.net.response

data class GoodsDetail(
    var descript: String?
)
