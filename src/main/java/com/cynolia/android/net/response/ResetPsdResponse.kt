/*
 * Extends BaseResponse and carries a nullable ResetPsdData as its data payload.
 */
package com.cynolia.android.net.response

data class ResetPsdResponse(
    var data: ResetPsdData?
) : BaseResponse()
