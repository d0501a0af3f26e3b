/*
 * Builds the Retrofit call for the IM API's getImGoodsCart method, passing mParam through
 * RequestBodyUtils.get.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImGoodsCartResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImGoodsCartRequest: BaseRequest<Any,ImGoodsCartResponse>() {

    override fun getCall(): Call<ImGoodsCartResponse> {
        return getImAPI().getImGoodsCart(RequestBodyUtils.get(mParam))
    }

    /**
     * platformId may be null but imUserId may not, so building a Param needs a user id.
     */
    data class Param(
            var platformId:Int?,
            var imUserId:String
    )
}
