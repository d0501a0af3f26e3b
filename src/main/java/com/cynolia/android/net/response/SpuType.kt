/*
 * Pairs a nullable integer typeId with a nullable typeName string.
 */
package com.cynolia.android.net.response

data class SpuType(
    var typeId: Int?,
    var typeName: String?
)
