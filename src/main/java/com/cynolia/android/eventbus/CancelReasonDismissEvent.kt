package com.cynolia.android.eventbus

/**
 *  取消原因弹窗消息刷新通知
 */
class CancelReasonDismissEvent {
}
