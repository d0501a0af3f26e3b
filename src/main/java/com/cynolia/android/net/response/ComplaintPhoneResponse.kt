/*
 * Carries a nullable complaint phone string alongside the base response fields.
 */
package com.cynolia.android.net.response

data class ComplaintPhoneResponse(
    var data: String?
): BaseResponse()
