/*
 * Auto-reply question and answer text with a link type and value, kept in a plain class without
 * generated equals or copy.
 */
package com.cynolia.android.net.response

class ImQAInfo(
        var autoReplyQuestionWords: String?,
        var autoReplyWords: String?,
        var appLinkType: Int,
        var appLinkValue: String?,
) {
}
