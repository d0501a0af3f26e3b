package com.cynolia.android.tencent.qcloud.tim.demo.login

import com.solledex.util.SP

/**
 * The chat's login of this device, kept in the app's settings: the token of the logged-in user (cleared on logout)
 * and whether the chat logs in by itself.
 */
class UserInfo private constructor() {

    var token: String?
        get() = SP.getString(KEY_TOKEN)
        set(value) = SP.save(KEY_TOKEN, value)

    var isAutoLogin: Boolean
        get() = SP.getBoolean(KEY_AUTO_LOGIN)
        set(value) = SP.save(KEY_AUTO_LOGIN, value)

    companion object {
        private const val KEY_TOKEN = "userinfo_token"
        private const val KEY_AUTO_LOGIN = "userinfo_auto_login"
        private val instance = UserInfo()

        @JvmStatic
        fun getInstance(): UserInfo = instance
    }
}
