/*
 * Wraps a nullable list of ranking groups in a BaseResponse subclass.
 */
package com.cynolia.android.net.response

data class RankingRecommendResponse(
        var data: List<RankingRecommendData>?,
        ) :BaseResponse()
