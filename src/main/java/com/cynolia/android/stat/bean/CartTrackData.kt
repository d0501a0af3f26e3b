/*
 * Holds a SKU's name, number and quantity, each nullable and unset by default.
 */
package com.cynolia.android.stat.bean

class CartTrackData {
    var skuName: String? = null
    var skuNo: String? = null
    var skuNum: Int? = null
}
