/*
 * Invite code, QR code and 医械通 fields; each defaults to an empty string.
 */
package com.cynolia.android.net.response

data class ServiceCenterInviteCodeData(
    var number : String = "" ,//邀请码
    var qrCodeUrl : String = "", //二维码
    var medicalUrl : String = "" //医械通
)
