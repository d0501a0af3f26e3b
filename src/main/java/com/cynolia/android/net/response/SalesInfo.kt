/*
 * Holds nullable contact strings, and getMap turns them into a HashMap keyed by each property's
 * own name.
 */
package com.cynolia.android.net.response

import java.util.HashMap

data class SalesInfo(
    var salesName: String?,
    var position: String?,
    var mobile: String?,
    var wxQrCode: String?,
    var salesId: String?,
    var mobileQrCode: String?,
    var userId: String?
){
    fun getMap():Map<String,Any>{
        val map = HashMap<String,Any>()
        // A null field becomes an empty string, so the map always has all seven keys with non-null
        // values.
        map["salesName"] = salesName ?: ""
        map["position"] = position ?: ""
        map["mobile"] = mobile ?: ""
        map["wxQrCode"] = wxQrCode ?: ""
        map["salesId"] = salesId ?: ""
        map["mobileQrCode"] = mobileQrCode ?: ""
        map["userId"] = userId ?: ""
        return map
    }
}
