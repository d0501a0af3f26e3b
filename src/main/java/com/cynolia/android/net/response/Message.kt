package com.cynolia.android.net.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cynolia.android.ui.message.MessageType

/**
 * One message of the message list. messageType, canExpand and expanded are client state: the list
 * screen stamps messageType on every item of a page (the item layout follows its tag), and the
 * system-message row keeps its expand state here.
 */
data class Message(
    var messageId: Int? = null,
    var messageTitle: String? = null,
    var messageContent: String? = null,
    var addTime: String? = null,
    var isRead: Boolean = false,
    var titleImg: String? = null, //活动、售后、账户消息的图片
    var goodIconUrl: String? = null, //订单消息的商品图片
    var showType: Int? = null, //跳转类型
    var hyperlink: String? = null //跳转值
) : MultiItemEntity {
    /**
     * Transient, so the server's own numeric messageType never overwrites it.
     */
    @Transient
    var messageType: MessageType = MessageType.DEFAULT

    var canExpand: Boolean = false

    var expanded: Boolean = false

    override fun getItemType(): Int {
        return messageType.tag
    }
}
