/*
 * Invitation record; isShowTime is declared outside the constructor, so the generated equals,
 * hashCode, copy and toString ignore it.
 */
package com.cynolia.android.net.response

data class InviteRecord(
        var month: String,
        var invitatedTime: String,
        var invitatedMobile: String,
        var invitatedResult: Int,
        var qualification: String,  //合格标准
        var type:Int
) {
    var isShowTime = false
}
