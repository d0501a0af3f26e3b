/*
 * Groups points exchange orders with a total, both nullable.
 */
package com.cynolia.android.net.response

data class OrderDtoList(var pointOrderDto: MutableList<PointExchangeData>?, var total: Int?)
