package com.cynolia.android.net.response

//精选首页
data class ChosenHomeResponse(
    var data: ChosenHomeData?,
) : BaseResponse()
