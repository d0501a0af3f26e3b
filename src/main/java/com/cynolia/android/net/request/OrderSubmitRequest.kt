/*
 * Submits a new order and returns an OrderSubmitSuccessResponse; getCall serializes mParam with
 * RequestBodyUtils.get and passes the result to mAPI.requestOrderSubmit.
 */
package com.cynolia.android.net.request

import com.cynolia.android.model.AccountAddressBean
import com.cynolia.android.net.response.OrderSubmitSuccessResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class OrderSubmitRequest: BaseRequest<OrderSubmitRequest.Param, OrderSubmitSuccessResponse>() {

    override fun getCall(): Call<OrderSubmitSuccessResponse> {
        return mAPI.requestOrderSubmit(RequestBodyUtils.get(mParam))
    }

    /**
     * A plain class rather than a data class, with every field defaulting to null, so a caller can
     * set only the fields one order needs before assigning it as mParam.
     */
    class Param {
        var skuPriceList: ArrayList<SubmitPriceBean>? = null
        var logisticDays: Int? = null
        var remarks: String? = null
        var isCoupons: Int? = null
        var invoinceType: String? = null
        var accountAddress: AccountAddressBean? = null
        var accountInvoinceAddress: AccountAddressBean? = null
        var accountAddressId: Int? = null
        var couponCode: String? = null
        var orderSrc: Int? = null
        var pageText: String? = null
        /**
         * Both the array and each of its elements may be null.
         */
        var placeNo: Array<Int?>? = null
    }

    /**
     * One entry of skuPriceList, pairing a SKU number with its price, which is held as a String
     * rather than a number.
     */
    class SubmitPriceBean {
        var skuNo: String? = null
        var price: String? = null
    }

}
