package com.cynolia.android.net.response

/**
 * 获取Goose accessToken
 */
data class GooseAccessTokenResponse(
    var data: GooseAccessTokenData?
) : BaseResponse()
