package com.cynolia.android.net.response

/**
 * The picture verification code. Nothing in the app reads it yet.
 */
data class PicVerCodeData(
    var captchaCode: String?
)
