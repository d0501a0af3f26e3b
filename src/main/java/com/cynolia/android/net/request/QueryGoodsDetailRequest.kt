/*
 * Builds the goods-detail query, typed to CartResponse, from getRequestBody(). Param and its item
 * class are plain classes whose mutable fields all start as null, so callers create them empty and
 * set only what they need.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.tool.BaseRequest

import java.util.ArrayList

import retrofit2.Call

class QueryGoodsDetailRequest:BaseRequest<QueryGoodsDetailRequest.Param, CartResponse>() {


    override fun getCall(): Call<CartResponse> {
        return getMAPI().queryGoodsDetail(getRequestBody())
    }

    class Param{
        var activeId: String? = null
        var couponCode:String? =null
        var goodsBnSkuDataList:ArrayList<GoodsBnSkuDataList>? = null
        var limitType:String? =null
        var orderPageSrc:Int? = null
    }

    /**
     * One entry in goodsBnSkuDataList, pairing a skuNo with its goodsCount.
     */
    class GoodsBnSkuDataList{
        var skuNo:String? = null
        var goodsCount:Int? = null
    }
}
