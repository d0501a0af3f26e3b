package com.cynolia.android.net.response

/**
 * 用来接收个人信息请求的 用户对象
 */
data class UserCore(
        var loginStatus: Boolean?,
        var traderStatus: Int?,
        var customerNature: String?,
        var existBusiness: Boolean?,
        var belongPlatform: Int?,
        var mobile: String?,
        var directBuyCompanyStatus: Int?
)
