/*
 * Extends BaseResponse with a nullable HaveOnlineData payload in its data field.
 */
package com.cynolia.android.net.response

data class HaveOnlineResponse(
    var data: HaveOnlineData?
) : BaseResponse()
