/*
 * Handles JPush callbacks. The registration id is saved as the device token under the other
 * channel, while arrivals and tag or alias results are only logged. A tapped notification is
 * parsed from its JSON extras and routed.
 */
package com.cynolia.android.jpush

import android.content.Context
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.cynolia.android.net.response.NotificationExtra

/**
 * 极光推送回调接口
 *
 * 消息监听，接收回调，消息点击，等行为接口
 */

class JPushReceiver : JPushMessageService() {

    override fun onRegister(ctx: Context?, regId: String?) {//设备注册回调, 当设备注册成功后, 接收回调
        LogUtils.i("JPush-Register-->", regId)
        // An empty id is reported through statErrorInfo instead of being saved.
        if (!regId.isNullOrEmpty()) //注册id，由极光内部下发
            AndroidPushHelper.saveDeviceToken(regId,"other")
        else AndroidPushHelper.statErrorInfo("N-U-L-L", "JPush-Receiver出错了","other")
    }

    override fun onNotifyMessageArrived(ctx: Context?, msg: NotificationMessage?) {//通知到达
        LogUtils.i("JPush-Msg_Arrived-->", msg)
        super.onNotifyMessageArrived(ctx, msg)
    }

    override fun onAliasOperatorResult(ctx: Context?, msg: JPushMessage?) { //alias设置结果回调
        LogUtils.i("JPush-AliasOperatorResult-->", msg)
    }

    override fun onTagOperatorResult(ctx: Context?, msg: JPushMessage?) {//tag操作结果回调
        LogUtils.i("JPush-TagOperatorResult-->", msg)
    }

    override fun onNotifyMessageOpened(ctx: Context?, msg: NotificationMessage?) {//通知点击回调，当通知被用户点击时触发此回调
        LogUtils.i("JPush-Msg-Open-->", msg)
        try {
            // Parsing, routing and the click statistic share one try block. A bad payload, or a
            // failed number conversion during routing, is printed and also skips statClickType.
            val extra = GsonUtils.fromJson(msg?.notificationExtras, NotificationExtra::class.java)
            ExtraMessageHelper.noticeMessageRouter(ctx, extra)

            AndroidPushHelper.statClickType("JPush-${msg?.msgId}", msg?.notificationTitle)
        } catch (e: Exception) { e.printStackTrace() }
    }
}
