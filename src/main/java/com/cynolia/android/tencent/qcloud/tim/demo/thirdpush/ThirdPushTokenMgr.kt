package com.cynolia.android.tencent.qcloud.tim.demo.thirdpush

import com.cynolia.android.tencent.qcloud.tim.demo.utils.DemoLog
import com.cynolia.android.tencent.qcloud.tim.demo.utils.PrivateConstants
import com.solledex.util.SP
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig

/**
 * Hands this device's vendor push token to the IM SDK, so that the chat's messages reach the user as notifications
 * while the app is not running.
 */
class ThirdPushTokenMgr private constructor() {

    @Volatile
    private var pushToken: String? = null

    /** The token the vendor channel gave this device (AndroidPushHelper keeps it as "device_token"). */
    fun setThirdPushToken(token: String?) {
        pushToken = token
    }

    /**
     * Sets the token for the IM user who is logged in, with the certificate id of the channel of the token's brand
     * ("token_brand"). Nothing is set without a token, before the IM login (the login calls it again) or for a
     * channel the IM has no certificate of (JPush, or an id not filled in).
     */
    fun setPushTokenToTIM() {
        val token = pushToken
        if (token.isNullOrEmpty()) {
            DemoLog.i(TAG, "setPushTokenToTIM: no token")
            return
        }
        if (V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
            DemoLog.i(TAG, "setPushTokenToTIM: not logged in")
            return
        }
        val brand = SP.getString(KEY_TOKEN_BRAND)
        val businessId = PrivateConstants.getPushBuzId(brand)
        if (businessId == 0L) {
            DemoLog.i(TAG, "setPushTokenToTIM: no IM certificate for $brand")
            return
        }
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(V2TIMOfflinePushConfig(businessId, token), object : V2TIMCallback {
            override fun onSuccess() {
                DemoLog.i(TAG, "setPushTokenToTIM: $brand token set")
            }

            override fun onError(code: Int, desc: String?) {
                DemoLog.i(TAG, "setPushTokenToTIM: $brand failed $code $desc")
            }
        })
    }

    companion object {
        private const val TAG = "ThirdPushTokenMgr"
        private const val KEY_TOKEN_BRAND = "token_brand"
        private val instance = ThirdPushTokenMgr()

        @JvmStatic
        fun getInstance(): ThirdPushTokenMgr = instance
    }
}
