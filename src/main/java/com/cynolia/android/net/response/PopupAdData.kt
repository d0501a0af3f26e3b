/*
 * Mutable holder for a popup advert's settings; every property starts as null until assigned.
 */
package com.cynolia.android.net.response

class PopupAdData {
    var advertiseId: Int? = null
    var imgUrl: String? = null
    var showType: Int? = null
    var url: String? = null
    var timeInterval: Long? = null
    var frequency: Int? = null
}
