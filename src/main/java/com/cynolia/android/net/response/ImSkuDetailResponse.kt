/*
 * Extends BaseResponse with SKU detail from the chat UI module as non-null data.
 */
package com.cynolia.android.net.response

import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImSkuDetailData

data class ImSkuDetailResponse(
        var data: ImSkuDetailData
): BaseResponse()
