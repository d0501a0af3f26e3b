package com.cynolia.android.net.response

/**
 * data is nullable, so callers must check it before reading the list, rule or counts.
 */
data class MineCouponResponse(
    var data: MineCouponData?
) : BaseResponse()
