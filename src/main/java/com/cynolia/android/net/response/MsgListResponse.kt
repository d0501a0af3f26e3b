package com.cynolia.android.net.response

/**
 * data is nullable, so callers must check it before reading the page.
 */
data class MsgListResponse(
    var data: MsgListData?
) : BaseResponse()
