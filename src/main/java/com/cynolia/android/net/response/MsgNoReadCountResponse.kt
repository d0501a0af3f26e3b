package com.cynolia.android.net.response

/**
 * data is nullable; a missing count is null, not zero.
 */
data class MsgNoReadCountResponse(
    var data: MsgNoReadCountData?
) : BaseResponse()
