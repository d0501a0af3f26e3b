/*
 * Extends BaseResponse with topic info from the chat UI module as non-null data.
 */
package com.cynolia.android.net.response

import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.ImTopicInfoData

data class ImTopicInfoResponse(
        var data: ImTopicInfoData
): BaseResponse()
