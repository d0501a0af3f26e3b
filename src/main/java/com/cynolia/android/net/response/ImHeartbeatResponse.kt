/*
 * Adds a non-null heartbeat payload to the fields inherited from BaseResponse.
 */
package com.cynolia.android.net.response

data class ImHeartbeatResponse(
    var data: ImHeartbeatData
) : BaseResponse()
