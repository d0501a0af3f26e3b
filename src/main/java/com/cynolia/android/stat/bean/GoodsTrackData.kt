/*
 * Holds a nullable SKU name, number and quantity for one item.
 */
package com.cynolia.android.stat.bean

class GoodsTrackData {
    var skuName: String? = null
    var skuNo: String? = null
    var skuNum: Int? = null
}
