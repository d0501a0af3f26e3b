package com.cynolia.android.model

/**
 * push info
 */
data class DeviceInfo(
        var Factory:String?,
        var Brand:String?,
        var Model:String?,
        var DeviceToken:String?,
        var SdkVersion:String?,
        var NetState:String?
)
