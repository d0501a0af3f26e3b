/*
 * Asks for a contract link for an order. RequestBodyUtils.get turns the Param holding orderNo and
 * username into the body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ContractLinkResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ContractLinkRequest:BaseRequest<ContractLinkRequest.Param,ContractLinkResponse>(){
    /**
     *  {
    "orderNo":"原单号或新单号",
    "username":"采购单的登录帐号"
    }
     */
    override fun getCall(): Call<ContractLinkResponse> {
        // The JSON shape in the comment above matches Param's two fields.
        return getMAPI().getContractLink(RequestBodyUtils.get(getMParam()))
    }



    data class Param(
        /**
         * 原单号或新单号
         */
        var orderNo:String?,
        var username:String?
    )
}
