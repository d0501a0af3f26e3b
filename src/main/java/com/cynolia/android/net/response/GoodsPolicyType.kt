/*
 * One name/value pair; the return-policy and scenario previews print each pair as name:value.
 */
package com.cynolia.android.net.response

data class GoodsPolicyType(
    var serviceItemName: String?,
    var serviceItemValue: String?
)
