/*
 * Handles Xiaomi push SDK callbacks and logs each one. A successful "register" command result
 * stores the first command argument as the device token, tagged "xiaomi", and subscribes the
 * device to the "allDevice" topic. A notification click routes the message extras, records a click
 * statistic, and starts HomeActivity when no instance of it exists.
 */
package com.cynolia.android.jpush

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.cynolia.android.base.AppManager
import com.cynolia.android.ui.main.HomeActivity
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XMMessageReceiver : PushMessageReceiver() {

    override fun onReceiveRegisterResult(ctx: Context?, msg: MiPushCommandMessage?) {
        LogUtils.i("MIPush-receiveRegRes-->", msg)
    }

    override fun onCommandResult(ctx: Context?, msg: MiPushCommandMessage?) {
        LogUtils.i("MIPush-CmdRes-->", msg)
        if (msg?.command == "register") {
            // The elvis binds before the comparison, so a null argument list counts as size 0 and
            // the token is not saved.
            if (msg?.resultCode == 0L && msg?.getCommandArguments()?.size ?: 0 > 0) {
                AndroidPushHelper.saveDeviceToken(msg?.getCommandArguments()?.get(0), "xiaomi")
                // The topic subscription is skipped when the context is null, even though the
                // token was already saved.
                ctx?.let { AndroidPushHelper.subscribeTopic(it, "allDevice") }
            }
        }

    }

    override fun onReceivePassThroughMessage(ctx: Context?, msg: MiPushMessage?) {
        LogUtils.i("MIPush-ResPass-->", msg)
    }

    override fun onNotificationMessageArrived(ctx: Context?, msg: MiPushMessage?) {
        LogUtils.i("MIPush-MsgAvd-->", msg)

    }

    override fun onNotificationMessageClicked(ctx: Context?, msg: MiPushMessage?) {
        super.onNotificationMessageClicked(ctx, msg)
        LogUtils.i("MIPush-MsgClick-->", msg)
        ExtraMessageHelper.noticeMessageRouter(ctx, msg?.extra)
        // 统计
        AndroidPushHelper.statClickType("MIPush-" + msg?.messageId, msg?.title)
        // This check runs after the routing call, so HomeActivity is started only when it is
        // absent at that point.
        val isAppRunning = AppManager.isActivityExist(HomeActivity::class.java)
        LogUtils.i("Splash-Home-Page exist--> $isAppRunning")
        if (!isAppRunning) { // 主页面不存在时打开主页面
            ActivityUtils.startActivity(HomeActivity::class.java)
        }
    }
}
