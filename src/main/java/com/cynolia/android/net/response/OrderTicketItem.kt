/*
 * Holds one invoice record whose ten fields are all nullable, so each field may be missing when
 * read.
 */
package com.cynolia.android.net.response

data class OrderTicketItem(
        var invoiceNo: String?, var invoiceCode: String?,
        var invoiceType: Int?, var invoicingType: String?,
        var invoiceMoney: String?, var invoiceTime: String?,
        var invoiceColorType: Int?, var invoiceDetail: String?,
        var invoiceCancel: Int?, var invoiceDownloadUrl: String?
)
