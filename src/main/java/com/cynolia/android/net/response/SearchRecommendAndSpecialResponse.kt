package com.cynolia.android.net.response

/**
 * description：获取搜索推荐
 */
data class SearchRecommendAndSpecialResponse(var data: SearchRecommendAndSpecialData?) : BaseResponse()
