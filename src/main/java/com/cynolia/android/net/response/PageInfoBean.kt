package com.cynolia.android.net.response

import com.cynolia.common.bean.SKU

/**
 * One page of search results. A null flag counts as false.
 */
data class PageInfoBean(
    var pageNum: Int? = null,
    var total: Int? = null,
    var isFirstPage: Boolean? = null,
    var hasNextPage: Boolean? = null,
    var list: ArrayList<SKU>? = null
)
