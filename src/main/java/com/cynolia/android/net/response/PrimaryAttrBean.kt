/*
 * Describes one attribute entry with its value IDs, sort key, three name lists and SKU list;
 * exsitFlag is the only property that cannot be null.
 */
package com.cynolia.android.net.response

data class PrimaryAttrBean(
        var baseAttributeValueIds: String?,
        var baseAttributeValues: String?,
        var baseAttributeValueIdsSort:String?,
        var exsitFlag: String,
        var attrNameId: List<String>?,
        var attrNameKey: List<String>?,
        var attrNameValue: List<String>?,
        var isPrimary: String?,
        var skuAttr: Boolean?,
        var skuId: String?,
        var skuList: List<SkuListBean>?
)
