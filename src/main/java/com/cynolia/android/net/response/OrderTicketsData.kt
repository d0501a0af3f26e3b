/*
 * Holds the invoice list, which defaults to null until it is assigned.
 */
package com.cynolia.android.net.response

class OrderTicketsData {
        var invoiceList: ArrayList<OrderTicketItem>? = null
}
