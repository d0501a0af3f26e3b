package com.cynolia.android.net.response

/**
 * Both fields are nullable, so compare imOnlineFlag with 1 directly instead of assuming non-null.
 */
data class ImUserStatusData(
    var imUserId: String?,  // 呼信id
    var imOnlineFlag:Int? // 是否在线：1：在线 0：不在线
)
