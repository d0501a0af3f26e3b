/*
 * Builds the call that saves a visitor's SKU enquiry; unlike the other requests here, it takes
 * pageFrom in its constructor, and getCall sends it to imAPI.saveChatVisitorSkuDetail next to
 * mParam.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImSaveVisitorSkuDetailRequest(
    var pageFrom: String?
) :
    BaseRequest<Any, BaseResponse>() {

    /**
     * Only the last three fields have defaults, so a caller must pass the five identifying fields,
     * even as null, and gets enquirySource 10 and enquiryPort 1 unless it overrides them.
     */
    data class Param(
        var imUserId: String?,
        var skuNo: String?,
        var skuName: String?,
        var mobile: String?,
        var companyName: String?,
        var enquirySource: Int? = 10,   // 询单来源
        var enquiryPort: Int? = 1,
        var msgTrackData: String? = ""
    )

    override fun getCall(): Call<BaseResponse> {
        return imAPI.saveChatVisitorSkuDetail(RequestBodyUtils.get(mParam), pageFrom)
    }
}
