/*
 * Holds one selectable trader entry; every field is nullable and isSelected starts false.
 */
package com.cynolia.android.net.response

data class TraderDataList(
        var traderName: String?,
        var traderId: Int?,
        var isSelected: Boolean? = false
)
