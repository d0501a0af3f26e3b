/*
 * Wraps NewsRecommendData in a nullable data field on top of BaseResponse.
 */
package com.cynolia.android.net.response

data class NewsRecommendResponse(
    var data: NewsRecommendData?
) : BaseResponse()
