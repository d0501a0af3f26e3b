/*
 * Carries a selected province, optional nested map, and names defaulting to an empty list.
 */
package com.cynolia.android.eventbus

data class EditAttentionAreaSelectEvent(
    var selectProvince: Int?,
    var selectMapData: Map<String, Map<String, String>>? = null,
    var selectNameList: ArrayList<String>? = ArrayList()
)
