/*
 * Pairs a nullable base attribute values string with a nullable change count.
 */
package com.cynolia.android.net.response

data class CurrentPackingAttr(
        var baseAttributeValues:String?,
        var changeNum:Int?
)
