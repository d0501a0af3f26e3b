package com.cynolia.android.net.response

/*
* im入口日志
* */
data class ImEntranceLogResponse(
    var data:ImEntranceLog
):BaseResponse()
