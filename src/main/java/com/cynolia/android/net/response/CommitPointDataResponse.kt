package com.cynolia.android.net.response

/**
 * 上传埋点返回
 */
data class CommitPointDataResponse(
    var data:String?
): BaseResponse()
