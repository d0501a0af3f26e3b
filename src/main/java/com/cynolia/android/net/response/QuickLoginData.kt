/*
 * Carries a nullable mobile number and sid pair from a quick-login reply.
 */
package com.cynolia.android.net.response

data class QuickLoginData (
        var mobile :String?,
        var sid: String?
        )
