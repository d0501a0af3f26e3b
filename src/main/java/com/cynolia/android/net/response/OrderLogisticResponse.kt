/*
 * Response extending BaseResponse that carries a nullable list of per-shipment logistics records.
 */
package com.cynolia.android.net.response

data class OrderLogisticResponse(
        var data: ArrayList<OrderLogisticData>?
): BaseResponse()
