/*
 * Looks up goods information for a list of keywords: getCall posts the inherited requestBody to
 * mAPI.getMatterGoodsInfo, which returns a MatterGoodsInfoResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.MatterGoodsInfoResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call
import java.util.ArrayList

class MatterGoodsInfoRequest : BaseRequest<MatterGoodsInfoRequest.Param, MatterGoodsInfoResponse>() {

    override fun getCall(): Call<MatterGoodsInfoResponse> {
        return mAPI.getMatterGoodsInfo(requestBody)
    }

    /**
     * The keywords list may be null.
     */
    data class Param(var keywords:ArrayList<String>?) {

    }
}
