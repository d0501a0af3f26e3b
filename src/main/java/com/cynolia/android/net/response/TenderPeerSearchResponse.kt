package com.cynolia.android.net.response

/**
 * 招标同行搜索
 */
data class TenderPeerSearchResponse(
    var data:ArrayList<TenderPeerSearch>?
):BaseResponse()
