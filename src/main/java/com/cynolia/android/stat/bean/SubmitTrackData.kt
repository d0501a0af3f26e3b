/*
 * Holds a nullable SKU name, number and quantity, like CartTrackData.
 */
package com.cynolia.android.stat.bean

class SubmitTrackData {
    var skuName: String? = null
    var skuNo: String? = null
    var skuNum: Int? = null
}
