/*
 * BaseResponse subclass carrying a nullable TenderAttentionSubscribeData payload.
 */
package com.cynolia.android.net.response

data class TenderAttentionSubscribeResponse(
    var data: TenderAttentionSubscribeData?
):BaseResponse()
