/*
 * Pairs an auto-reply question with its answer and an app link.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.cynolia

class ImQAData(
        var autoReplyQuestionWords: String?,
        var autoReplyWords: String?,
        var appLinkType: Int,
        var appLinkValue: String?
)
