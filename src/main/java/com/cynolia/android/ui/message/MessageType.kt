/*
 * Pairs each message category with a display label and an integer tag, and looks a category up by
 * its tag, checking constants in declaration order.
 */
package com.cynolia.android.ui.message

enum class MessageType(desc: String, tag: Int) {
    DEFAULT("消息中心", -1),
    ACTIVITY("活动优惠", 4),
    ORDER("订单通知", 2),
    NEWS("资讯中心", 5),
    SYSTEM("系统通知", 1),
    ACCOUNT("账户通知", 6),
    AFTER_SALE("售后通知", 7);

    var desc: String = desc
    /**
     * The initial 1 is always replaced by the constructor's tag in init, so ORDER ends up with 2.
     */
    var tag = 1

    init {
        this.tag = tag
    }

    companion object {
        // 根据 tag 来反查 MessageType，找不到时返回 DEFAULT
        fun getFromTag(tag: Int): MessageType {
            for (status in values()) {
                if (status.tag == tag) {
                    return status
                }
            }
            return DEFAULT
        }
    }
}
