/*
 * Loads one page of orders, filtered by status and pointId; fromType is set at construction and
 * picks between two endpoints, and both send mParam serialized by RequestBodyUtils.get.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderListResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class OrderListRequest(
    var fromType:Int
) : BaseRequest<OrderListRequest.Param, OrderListResponse>() {

    override fun getCall(): Call<OrderListResponse> {
        // Only fromType 1 selects requestPointOrderList; any other value, such as 0 or 2, falls
        // through to requestOrderList.
        return if (fromType == 1) {
            mAPI.requestPointOrderList(RequestBodyUtils.get(mParam))
        } else {
            mAPI.requestOrderList(RequestBodyUtils.get(mParam))
        }
    }


    data class Param(
        var status:Int?,
        var pageNo:Int?,
        var pageSize:Int?,
        var pointId:String?
    )

}
