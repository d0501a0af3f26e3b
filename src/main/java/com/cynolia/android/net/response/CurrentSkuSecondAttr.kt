/*
 * Has the same nine fields as CurrentSkuPrimaryAttr, but every one is nullable; equality and copy
 * cover all of them.
 */
package com.cynolia.android.net.response

data class CurrentSkuSecondAttr(
    var attrNameId: List<String>?,
    var attrNameKey: List<String>?,
    var attrNameValue: List<String>?,
    var isPrimary: String?,
    var skuAttr: Boolean?,
    var skuId: String?,
    var baseAttributeValueIds: String?,
    var baseAttributeValues: String?,
    var baseAttributeValueIdsSort: String?,
)
