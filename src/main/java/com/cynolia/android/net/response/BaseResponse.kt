package com.cynolia.android.net.response

/**
 * The envelope of every backend answer: whether the call succeeded, the business code and message, and the
 * user's state. The answers add their own `data`.
 */
open class BaseResponse {
    var success: Boolean? = null
    var code: String? = null
    var message: String? = null
    var userCore: UserCore? = null
}
