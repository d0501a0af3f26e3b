/*
 * Carries the nullable heartbeat interval, so readers need a fallback value.
 */
package com.cynolia.android.net.response

data class ImHeartbeatIntervalData(
    var customerTimeInterval: Int?  //心跳间隔时间
)
