/*
 * Wraps NewsListData in a nullable data field on top of BaseResponse, so callers must null-check
 * it before reading the list.
 */
package com.cynolia.android.net.response

data class NewsListResponse(
    var data: NewsListData?
) : BaseResponse()
