/*
 * Extends BaseResponse with a nullable DeviceCookieData payload named data.
 */
package com.cynolia.android.net.response

data class DeviceCookieResponse(
    var data: DeviceCookieData?
) : BaseResponse()
