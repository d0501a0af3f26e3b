/*
 * Describes one ranking group: its query, rank and date kinds, a top category id and name, and its
 * ranked items, all null by default.
 */
package com.cynolia.android.net.response

class RankingRecommendData {
        var queryType: Int? = null
        var rankType: Int? = null
        var dateType: Int? = null
        var oneCategoryId: Int? = null
        var oneCategoryName: String? = null
        var rankRecommendList: List<RankingRecommendListData>? = null
}
