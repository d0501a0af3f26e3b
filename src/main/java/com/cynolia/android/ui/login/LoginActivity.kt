package com.cynolia.android.ui.login

/**
 * Intent extra key for the screen that opened login; forwarded to VerCodeActivity.
 */
const val LOGIN_PAGE_FROM: String = "login_page_from"
const val JS_TYPE: String = "js_type"
