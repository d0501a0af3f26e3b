/*
 * Read-only pair of a nullable haveRecord integer and a nullable username.
 */
package com.cynolia.android.net.response

data class DialogSignData(
    val haveRecord: Int?,
    val username: String?
)
