/*
 * Groups a first-level category's id, name and URL with its second-level category list and SKU
 * list, all nullable.
 */
package com.cynolia.android.net.response

import com.cynolia.common.bean.SKU

data class FloorBean(
    var url: String?,
    var categoryOneId: Int?,
    var categoryOneName: String?,
    var categoryTwoList: List<ChosenCategoryTwo>?,
    var skuList: List<SKU>?,
)
