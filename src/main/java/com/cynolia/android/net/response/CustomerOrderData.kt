/*
 * Paged order result in which pages is required, while the total, the current page and the list
 * may be null.
 */
package com.cynolia.android.net.response

data class CustomerOrderData(
    var totalOrder: Int?,
    var currentPage: Int?,
    var pages: Int,
    var customerOrderDataList: List<CustomerOrderDataList>?

)
