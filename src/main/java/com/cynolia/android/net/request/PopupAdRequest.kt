/*
 * Builds the popup message request with an Address as its parameter, so the body passed to
 * requestPopupAd is built from that Address.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.PopupAdResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 *  请求弹屏消息
 *
 */

class PopupAdRequest : BaseRequest<Address, PopupAdResponse>() {
    override fun getCall(): Call<PopupAdResponse> {
        return getMAPI().requestPopupAd(getRequestBody())
    }
}
