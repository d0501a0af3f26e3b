/*
 * Response that extends BaseResponse and holds a nullable list of MsgTypeListData.
 */
package com.cynolia.android.net.response

data class MsgTypeListResponse(
    var data: List<MsgTypeListData>?
) : BaseResponse()
