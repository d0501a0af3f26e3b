/*
 * Wraps NewsTypeListData in a nullable data field on top of BaseResponse.
 */
package com.cynolia.android.net.response

data class NewsTypeListResponse(var data : NewsTypeListData?
) : BaseResponse()
