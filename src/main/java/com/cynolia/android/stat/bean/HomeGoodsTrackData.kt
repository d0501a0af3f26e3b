/*
 * Holds a nullable SKU number and name, without any quantity.
 */
package com.cynolia.android.stat.bean

class HomeGoodsTrackData {
    var skuNo:String?=null
    var skuName:String?=null
}
