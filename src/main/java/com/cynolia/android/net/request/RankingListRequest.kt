/*
 * Builds the ranking-recommendation call from getRequestBody(). The base class is parameterized
 * with MatchKeywordsRequest.Param, not with the nested Param declared here.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.RankingRecommendResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class RankingListRequest: BaseRequest<MatchKeywordsRequest.Param, RankingRecommendResponse>() {

    override fun getCall(): Call<RankingRecommendResponse> =
        getMAPI().requestRankingRecommendData(getRequestBody())

    data class Param(
        var keyword: String?,
    )

}
