/*
 * Posts the inherited requestBody to mAPI.buyImmediatelyVerification before a buy-now order; Param
 * wraps sku and count entries along with page source, activity and limit strings.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BuyImmediatelyVerificationResponse
import com.cynolia.android.net.tool.BaseRequest
import java.util.ArrayList
import retrofit2.Call

class BuyImmediatelyRequest :
    BaseRequest<BuyImmediatelyRequest.Param, BuyImmediatelyVerificationResponse>() {
    override fun getCall(): Call<BuyImmediatelyVerificationResponse> {
        return mAPI.buyImmediatelyVerification(requestBody)
    }

    /**
     * Param is a plain class, not a data class, so it has no generated equals, toString or copy.
     */
    class Param(
        var goodsBnSkuCheckDataList: ArrayList<GoodsBnSkuCheckData>?,
        var orderPageSrc: String?,
        var activeId: String?,
        var limitType: String?
    )

    /**
     * Both fields start as null in each entry until the caller sets them.
     */
    class GoodsBnSkuCheckData {
        var skuNo: String? = null
        var goodsCount: Int? = null
    }
}
