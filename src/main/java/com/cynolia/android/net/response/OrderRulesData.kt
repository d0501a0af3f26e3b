/*
 * Holds order rules text with md5Key and rsaPubKey strings, each nullable.
 */
package com.cynolia.android.net.response

data class OrderRulesData(
        var orderRules: String?,
        var md5Key: String?,
        var rsaPubKey: String?
)
