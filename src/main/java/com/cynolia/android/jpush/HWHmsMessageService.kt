/*
 * Huawei HMS push service: incoming messages are only logged. Each new token is saved through
 * AndroidPushHelper under the huawei channel, and an empty token is reported as an error instead.
 */
package com.cynolia.android.jpush

import com.blankj.utilcode.util.LogUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

/**
 * 华为推送相关Service
 */
class HWHmsMessageService : HmsMessageService() {

    override fun onMessageReceived(msg: RemoteMessage?) {
        super.onMessageReceived(msg)
        LogUtils.i("HWPush-MsgArrive-->", msg)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        LogUtils.i("HWPush-newToken-->", token)
        if (!token.isNullOrEmpty()) //华为获取的token
            AndroidPushHelper.saveDeviceToken(token,"huawei")
        else AndroidPushHelper.statErrorInfo("N-U-L-L", "HWHmsService出错了","huawei")
    }
}
