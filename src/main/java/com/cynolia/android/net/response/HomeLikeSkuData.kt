/*
 * Holds an optional SkuBean list, null by default, plus a required groupType.
 */
package com.cynolia.android.net.response

import java.util.ArrayList

data class HomeLikeSkuData(
    var skuAndBrandList: ArrayList<SkuBean>? = null,
    var groupType: Int
)
