/*
 * Asks mAPI for a share link. Param pairs a share-content type code with the code of the item
 * being shared.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ShareLinkResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class ShareLinkRequest : BaseRequest<ShareLinkRequest.Param, ShareLinkResponse>() {
    override fun getCall(): Call<ShareLinkResponse> {
        return mAPI.requestShareLink(requestBody)
    }

    /**
     * Both fields are strings, so a product share sends shareType as "3" and not as a number.
     */
    data class Param(
        //分享内容； 1：首页、2：活动、3：商品、4：商家、5：貔貅联盟、6：客服经理、7：帮助；8：新人礼包
        var shareType: String?,
        //分享内容对应的编码
        var specialCode: String?
    )
}
