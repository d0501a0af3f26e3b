package com.cynolia.android.tencent.qcloud.tim.demo.utils

/**
 * The ids and keys of the outside SDKs of the chat, the push channels and the shares: placeholders, as in the rest
 * of the code.
 */
object PrivateConstants {

    const val WECHAT_SHARE_APP_ID = "YOUR_WECHAT_SHARE_APP_ID"
    const val QWECHAT_SHARE_APP_ID = "YOUR_QWECHAT_SHARE_APP_ID"
    const val QWECHAT_APP_ID = "YOUR_QWECHAT_APP_ID"
    const val QWECHAT_AGENT_ID = "YOUR_QWECHAT_AGENT_ID"

    const val XM_PUSH_APPID = "YOUR_XM_PUSH_APPID"
    const val XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY"
    const val VIVO_PUSH_APPID = "YOUR_VIVO_PUSH_APPID"
    const val VIVO_PUSH_APPKEY = "YOUR_VIVO_PUSH_APPKEY"
    const val VIVO_PUSH_SECRET = "YOUR_VIVO_PUSH_SECRET"
    const val OPPO_PUSH_APPKEY = "YOUR_OPPO_PUSH_APPKEY"
    const val OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET"

    /**
     * The certificate (business) ids of the vendor push channels in the IM console, by the brand that
     * AndroidPushHelper saves with the token: one set for the release IM app and one for the test IM app. They are
     * not part of the project: 0 (none) until they are filled in.
     */
    private val RELEASE_PUSH_BUZID = mapOf("xiaomi" to 0L, "huawei" to 0L, "vivo" to 0L, "oppo" to 0L)
    private val TEST_PUSH_BUZID = mapOf("xiaomi" to 0L, "huawei" to 0L, "vivo" to 0L, "oppo" to 0L)

    @Volatile
    private var pushBuzId = RELEASE_PUSH_BUZID

    /** Chooses the IM app of the environment env: "atl" is the release one (as for the release Bugly id). */
    @JvmStatic
    fun setImBUZIP(env: String?) {
        pushBuzId = if (env == "atl") RELEASE_PUSH_BUZID else TEST_PUSH_BUZID
    }

    /** The certificate id of the push channel of brand; 0 for none. */
    @JvmStatic
    fun getPushBuzId(brand: String?): Long = pushBuzId[brand] ?: 0L
}
