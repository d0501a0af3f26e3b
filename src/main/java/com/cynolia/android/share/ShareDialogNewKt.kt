package com.cynolia.android.share

/**
 * Codes read from mNeedSharedPlatform; any other value adds no item.
 */
const val SHARE_TO_WE_CHAT = 1//微信好友

const val SHARE_TO_WE_CHAT_ZONE = 2//朋友圈

const val HAND_SHARE_PAGE = 3//生成自定义海报分享

const val SAVE_TO_LOCAL = 4//保存二维码到本地
