/*
 * Builds the Retrofit call that fetches the collected goods list, passing getRequestBody() to
 * getMAPI().getCollectGoodList. The request's parameter type is Any, so the nested Param and
 * Param1 shapes are not tied to it by type.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CollectGoodListResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class CollectGoodListRequest : BaseRequest<Any, CollectGoodListResponse>(){


     /**
      * Every field is nullable, so a caller may leave any filter or paging value null.
      */
     data class Param(
         var pageNo:Int? ,
         var pageSize   :Int? ,
         var categoryId:Int? ,//分类id
         var isSeven    :Int? ,
         var isTeachLearn:Int? , //教学供应商商品
         var isLightningChange:Int?,
         var cityId:Int?
     )
    data class Param1(
        var skuNo: String?
    )
    override fun getCall(): Call<CollectGoodListResponse> {
      return  getMAPI().getCollectGoodList(getRequestBody())
    }
}
