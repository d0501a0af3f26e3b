/*
 * Holds one heartbeat reply payload; every field is nullable, so each read needs a null check.
 */
package com.cynolia.android.net.response

data class ImHeartbeatData(
    var systemTime: String?,  //当前系统时间
    var blackFlag: Boolean?,  //黑名单标识
    var evaluateId: Int?,  //评价Id
    var customerToSalerImUserId: String?,  //当前用户归属的销售im用户id
    var customerToSalerImUserName: String?  //当前用户归属的销售im用户昵称
)
