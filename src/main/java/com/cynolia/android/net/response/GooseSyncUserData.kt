/*
 * Holds a nullable token key and token value pair from a response.
 */
package com.cynolia.android.net.response

data class GooseSyncUserData(
    var tokenKey: String?,
    var tokenValue: String?
)
