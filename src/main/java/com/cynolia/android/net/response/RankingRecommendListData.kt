/*
 * Describes one ranked item: its sku number, name and rank, each null until set.
 */
package com.cynolia.android.net.response

class RankingRecommendListData {
        var skuNo: String? = null
        var skuName: String? = null
        var rank: Int? = null
}
