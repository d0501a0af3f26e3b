package com.cynolia.android.eventbus

/**
 * Describe:询价商品选择事件
 */
class InquiryGoodsEvent {
}
