/*
 * Adds a non-null interval payload to the fields inherited from BaseResponse.
 */
package com.cynolia.android.net.response

data class ImHeartbeatIntervalResponse(
    var data: ImHeartbeatIntervalData
) : BaseResponse()
