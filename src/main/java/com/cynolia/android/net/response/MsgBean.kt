/*
 * Describes one user message, with its ids, title, type, content, read flag, time strings, order
 * number and icon URL, all nullable.
 */
package com.cynolia.android.net.response

data class MsgBean(
    var userId: Int?,
    var messageId: Int?,
    var messageTitle: String?,
    var messageType: Int?,
    var messageContent: String?,
    var isRead: Boolean?,
    var readTime: String?,
    var addTime: String?,
    var orderNo: String?,
    var goodIconUrl: String?,
)
