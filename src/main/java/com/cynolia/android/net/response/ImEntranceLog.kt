package com.cynolia.android.net.response

/**
 * IM入口记录
 */
class ImEntranceLog {
}
