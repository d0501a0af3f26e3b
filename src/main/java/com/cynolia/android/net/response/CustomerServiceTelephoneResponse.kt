package com.cynolia.android.net.response

//客服电话
data class CustomerServiceTelephoneResponse(
    var data: String?
) : BaseResponse()
