/*
 * Pairs a non-null Goods list with an integer pages count.
 */
package com.cynolia.android.net.response

import java.util.ArrayList

data class CollectGoodListData(
        var goodsList: ArrayList<Goods>,
        var pages: Int,
)
