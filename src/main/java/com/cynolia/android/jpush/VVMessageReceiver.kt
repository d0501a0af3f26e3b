/*
 * Vivo push receiver: the registration id and transparent messages are only logged. A notification
 * click routes its params map through ExtraMessageHelper before recording a click statistic.
 */
package com.cynolia.android.jpush

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.cynolia.android.base.AppManager
import com.cynolia.android.ui.main.HomeActivity
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VVMessageReceiver : OpenClientPushMessageReceiver() {

    /**
     * Unlike the Huawei and JPush handlers, this one saves no device token.
     */
    override fun onReceiveRegId(ctx: Context?, regId: String?) {
        LogUtils.i("VVPush-ReceiveRegId-->", regId)
    }

    override fun onNotificationMessageClicked(ctx: Context?, msg: UPSNotificationMessage?) {
        LogUtils.i("VVPush-ClickMsg-->", msg)
        // The map overload already handles a missing HomeActivity by parking the extra and
        // starting it. The check below runs afterwards and starts HomeActivity only if AppManager
        // still does not report it.
        ExtraMessageHelper.noticeMessageRouter(ctx, msg?.params)
        AndroidPushHelper.statClickType("VVPush-${msg?.msgId}", msg?.title)

        val isHomePageExist = AppManager.isActivityExist(HomeActivity::class.java)
        LogUtils.i("Splash-Home-Page exist--> $isHomePageExist")
        if (!isHomePageExist)
            ActivityUtils.startActivity(HomeActivity::class.java)
    }

    override fun onTransmissionMessage(context: Context?, unvarnishedMessage: UnvarnishedMessage?) {
        super.onTransmissionMessage(context, unvarnishedMessage)
        LogUtils.i("VVPush-TransmissionMessage-->", unvarnishedMessage?.tragetContent)
        LogUtils.i("VVPush-TransmissionMessage2-->",unvarnishedMessage?.message)
    }
}
