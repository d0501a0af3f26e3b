/*
 * Adds an optional AttentionInfoData payload, held in data, to the BaseResponse fields.
 */
package com.cynolia.android.net.response

data class AttentionInfoResponse(
    var data: AttentionInfoData?
) : BaseResponse()
