package com.cynolia.android.net.response

/**
 * 模糊搜索返回值
 */
data class ThinkListResponse(
    var data:ArrayList<ThinkData>?
): BaseResponse()
