/*
 * Describes one SKU with a required number, a nullable sale flag and a nullable attribute values
 * string.
 */
package com.cynolia.android.net.response

data class AttrBean(
    /**
     * SKU编号
     */
    var skuNo: String,
    /**
     * 上下架标志
     */
    var onSaleFlag:Int?,
    /**
     * 属性值
     */
    var attributeValues:String?
)
