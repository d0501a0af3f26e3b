/*
 * Fetches goods attribute-selection details: getCall sends the inherited requestBody to
 * mAPI.getNewGoodsDetailSwitch, and the request is typed on Param.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.NewGoodsDetailSwitchResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 *    desc   : 商品属性选择信息请求接口
 */
class NewGoodsDetailSwitchRequest : BaseRequest<NewGoodsDetailSwitchRequest.Param, NewGoodsDetailSwitchResponse>() {
    override fun getCall(): Call<NewGoodsDetailSwitchResponse> {
        return mAPI.getNewGoodsDetailSwitch(requestBody)
    }

    /**
     * All four fields are nullable strings with no defaults, so each must be passed, even if only
     * as null.
     */
    data class Param(
        var primaryAttrValueIds:String?,
        var secondAttrValueIds:String?,
        var packagingAttrValues:String?,
        var skuNo:String?
    )
}
