/*
 * Attaches an order detail payload, typed from another package, to BaseResponse's fields.
 */
package com.cynolia.android.net.response

import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImOrderDetailData

data class ImOrderDetailResponse(
    var data: ImOrderDetailData
) : BaseResponse()
