/*
 * Carries a province int, a nested string map defaulting null, and a name list defaulting empty.
 */
package com.cynolia.android.eventbus

data class TenderMultiAddressSelectEvent(
    var selectProvince: Int?,
    var selectMapData: Map<String, Map<String, String>>? = null,
    var selectNameList: ArrayList<String>? = arrayListOf()
)
