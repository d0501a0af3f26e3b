/*
 * Extends BaseResponse with the switch settings as its non-null data field.
 */
package com.cynolia.android.net.response

data class ImSwitchResponse(
        var data: ImSwitchData
): BaseResponse()
