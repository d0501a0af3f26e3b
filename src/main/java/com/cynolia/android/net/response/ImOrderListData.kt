/*
 * One page of orders plus two URLs, where every field is nullable and only currentPage is numeric.
 */
package com.cynolia.android.net.response

data class ImOrderListData(
        var currentPage: Int?,
        var pageSize: String?,
        var pages: String?,
        var total: String?,
        var content: List<ImOrderData>?,
        var erpUrl: String?,
        var wikiUrl: String?

)
