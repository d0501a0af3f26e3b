package com.cynolia.android.jobs

import com.cynolia.android.model.AccountAddressBean
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.request.CartPreSubmitRequest
import com.cynolia.android.net.request.CartRequest
import com.cynolia.android.net.request.OrderListRequest
import com.cynolia.android.net.request.OrderSubmitRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.response.OrderListResponse
import com.cynolia.android.net.response.OrderSubmitSuccessResponse
import com.cynolia.android.start.await

/**
 * Places an order as the cart and submit screens do (CartActivity, SubmitOrderActivity): the goods into the cart,
 * the pre-commit of its lines, the submit with a delivery address; returns the new order's number.
 */
fun placeOrder(sku: String = "V100101", count: Int = 2): String {
    await<BaseResponse> { AddToCartRequest("GoodsDetail").requestAsync(AddToCartRequest.Param(sku, count), it) }
    val lines = await<CartResponse> { CartRequest().requestAsync(CartRequest.Param(2, "-1"), it) }!!
        .data!!.goodsList!!.filter { it.skuNo == sku }.map { it.carMxId!! }
    await<BaseResponse> { CartPreSubmitRequest().requestAsync(CartPreSubmitRequest.Param(lines.toMutableList()), it) }
    val param = OrderSubmitRequest.Param().apply {
        accountAddress = AccountAddressBean(null, "320000", "320100", "320102", "江苏省", "南京市", "玄武区",
            "13800000000", "张三", "中山路1号", "江苏省,南京市,玄武区")
        invoinceType = "1"
        couponCode = "-1"
        placeNo = lines.map { it as Int? }.toTypedArray()
    }
    await<OrderSubmitSuccessResponse> { OrderSubmitRequest().requestAsync(param, it) }
    return await<OrderListResponse> { OrderListRequest(0).requestAsync(OrderListRequest.Param(-1, 1, 10, null), it) }!!
        .data!!.orderList!!.first().orderNo!!
}

/** The numbers of the user's orders that the backend lists under [status] (-1: all). */
fun orderNumbers(status: Int = -1): List<String> =
    await<OrderListResponse> { OrderListRequest(0).requestAsync(OrderListRequest.Param(status, 1, 50, null), it) }
        ?.data?.orderList.orEmpty().mapNotNull { it.orderNo }

/** The status the backend gives the order now. */
fun orderStatus(orderNo: String): Int? =
    await<OrderListResponse> { OrderListRequest(0).requestAsync(OrderListRequest.Param(-1, 1, 50, null), it) }
        ?.data?.orderList.orEmpty().firstOrNull { it.orderNo == orderNo }?.orderStatus

/** The goods in the user's cart. */
fun cartSkus(): List<String> =
    await<CartResponse> { CartRequest().requestAsync(CartRequest.Param(2, "-1"), it) }?.data?.goodsList.orEmpty().mapNotNull { it.skuNo }
