/*
 * Describes one SKU by name, number, picture and one spec name-value pair.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.cynolia

data class ImSkuDetailData(
        var skuName: String?,//商品名称
        var skuNo: String?,
        var pic: String?,
        var specName: String?,
        var specValue: String?
)
