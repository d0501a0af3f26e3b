package com.cynolia.android.tencent.qcloud.tim.demo.thirdpush

import com.cynolia.android.jpush.AndroidPushHelper
import com.heytap.msp.push.callback.ICallBackResultService

/**
 * The answer of OPPO push's registration: the registration id is this device's token of the OPPO channel, saved
 * and bound as the other channels' tokens are; a failure is recorded.
 */
class OPPOPushImpl : ICallBackResultService {

    override fun onRegister(responseCode: Int, registerID: String?) {
        if (responseCode == 0) {
            AndroidPushHelper.saveDeviceToken(registerID, AndroidPushHelper.BRAND_OP)
        } else {
            AndroidPushHelper.statErrorInfo(responseCode.toString(), "OPPOPush出错了", AndroidPushHelper.BRAND_OP)
        }
    }
}
