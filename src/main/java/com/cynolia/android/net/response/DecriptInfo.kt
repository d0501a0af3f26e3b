/*
 * Wraps a single nullable descript text field.
 */
package com.cynolia.android.net.response

data class DecriptInfo(
    var descript: String?
)
