package com.cynolia.android.net.response

/**
 * data is null when the response has no HomeData payload.
 */
data class HomeResponse(
    var data: HomeData?
) : BaseResponse()
