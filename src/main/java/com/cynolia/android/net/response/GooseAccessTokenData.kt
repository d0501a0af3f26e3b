/*
 * Holds one nullable access token string taken from a response body.
 */
package com.cynolia.android.net.response

data class GooseAccessTokenData(
    var accessToken: String?
)
