/*
 * Share-target ids compared by ShareDialog, plus the cart share type and bundle keys it reads.
 */
@file:JvmName("ShareDialogKt")

package com.cynolia.android.view

const val WE_CHAT                     = 1
const val WE_CHAT_ZONE                = 2
const val QI_CHAT                     = 3

const val SHARE_CART_TYPE             = "10"          //购物车分享类型
const val SHARE_DIALOG_TITLE          = "share_dialog_title"
const val SHARE_DIALOG_DESC           = "share_dialog_desc"
const val SHARE_DIALOG_WEB_URL        = "share_dialog_web_url"
