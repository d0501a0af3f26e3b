package com.cynolia.android.net.response

/**
 * description：搜索结果响应类
 */
data class SearchResultResponse(var data: SearchResultData?) : BaseResponse()
