/*
 * Mutable data class holding SKU attribute name lists and strings; attrNameValue is the only
 * non-nullable field, and all the others accept null.
 */
package com.cynolia.android.net.response

data class CurrentSkuPrimaryAttr(
    var attrNameId: List<String>?,
    var attrNameKey: List<String>?,
    var attrNameValue: List<String>,
    var isPrimary: String?,
    var skuAttr: Boolean?,
    var skuId: String?,
    var baseAttributeValueIds: String?,
    var baseAttributeValues: String?,
    var baseAttributeValueIdsSort: String?,
)
