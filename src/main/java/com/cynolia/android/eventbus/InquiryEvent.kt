package com.cynolia.android.eventbus

/**
 * Describe: 询单提交成功通知
 */
class InquiryEvent {
}
