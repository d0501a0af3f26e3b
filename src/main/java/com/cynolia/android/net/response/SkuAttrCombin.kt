/*
 * Describes one attribute combination, whether it has a SKU, and that SKU's code.
 */
package com.cynolia.android.net.response

data class SkuAttrCombin(
        /** 基础属性值空格拼接的字符串 */
        var baseAttributeValues: String?,
        /** 该组合属性是否有sku,若其他属性没有sku则为true */
        var skuAttr: Boolean?,
        /** 当前筛选属性组合对应sku编码,若skuAttr为false则不返回 */
        var skuNo: String?
)
