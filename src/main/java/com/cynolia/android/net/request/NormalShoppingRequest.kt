/*
 * Fetches a paged shopping list; unlike the news requests, its body comes from the base class's
 * getRequestBody instead of RequestBodyUtils, and Param adds a nullable cityId beside the paging
 * fields.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.NormalShoppingResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class NormalShoppingRequest:BaseRequest<NormalShoppingRequest.Param,NormalShoppingResponse>(){

    /**
        pageNo	number		页码
        pageSize	number		每页显示条数
     */
    data class Param(
        var pageNo:Int?,
        var pageSize:Int?,
        var cityId:Int?
    )

    override fun getCall(): Call<NormalShoppingResponse> {
        return getMAPI().getNormalShopping(getRequestBody())
    }
}
