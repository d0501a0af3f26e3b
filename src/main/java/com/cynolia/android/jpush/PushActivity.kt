/*
 * Entry activity for OPPO and Huawei notification taps. It rebuilds a NotificationExtra from the
 * launching intent's extras and records a click statistic prefixed OP or HW. It then either parks
 * the extra on HomeActivity for a cold start or routes it through ExtraMessageHelper. It finishes
 * itself in both cases, so it never stays on screen.
 */
package com.cynolia.android.jpush

import android.app.Activity
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.cynolia.android.base.AppManager
import com.cynolia.android.net.response.ChatImBean
import com.cynolia.android.net.response.NotificationExtra
import com.cynolia.android.ui.main.HomeActivity

/**
 * OPPO/华为推送点击时接收推送数据，首页不存在时先存下数据并拉起首页，否则直接路由
 */

class PushActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.e("Push-Activity-Receive--->", intent?.getStringExtra("intentType"))
        if (intent != null) {
            // Extra keys are the NotificationExtra property names. ext is read as a Parcelable
            // ChatImBean, and every other field as a string.
            val extra = NotificationExtra(
                intent?.getParcelableExtra<ChatImBean>(NotificationExtra::ext.name),
                intent?.getStringExtra(NotificationExtra::intentType.name),
                intent?.getStringExtra(NotificationExtra::apnsProduction.name),
                intent?.getStringExtra(NotificationExtra::jumpUrl.name),
                intent?.getStringExtra(NotificationExtra::pageTitle.name),
                intent?.getStringExtra(NotificationExtra::skuNo.name),
                intent?.getStringExtra(NotificationExtra::orderStatus.name),
                intent?.getStringExtra(NotificationExtra::orderNo.name),
                intent?.getStringExtra(NotificationExtra::searchType.name),
                intent?.getStringExtra(NotificationExtra::searchId.name),
                intent?.getStringExtra(NotificationExtra::searchKeyword.name),
                intent?.getStringExtra(NotificationExtra::messageId.name),
                intent?.getStringExtra(NotificationExtra::messageType.name),
                intent?.getStringExtra(NotificationExtra::infoId.name)
            )
            AndroidPushHelper.statClickType("${if(AndroidPushHelper.isOPPODevice())"OP" else "HW"}Push-", "-")

            // Mirrors the cold-start check in ExtraMessageHelper's map overload: without a live
            // HomeActivity, the extra goes to HomeActivity.coldStartExtra and only HomeActivity is
            // started.
            val isHomePageExist = AppManager.isActivityExist(HomeActivity::class.java)
            LogUtils.i("PushActivity-PullStart-->HomePage exist = $isHomePageExist")
            if (!isHomePageExist) {
                HomeActivity.coldStartExtra = extra
                if (!isHomePageExist)
                    ActivityUtils.startActivity(HomeActivity::class.java)
                finish()
            } else {
                // Routing uses this activity as its context, and finish follows the start call.
                ExtraMessageHelper.noticeMessageRouter(this, extra)
                if ("11" ==extra.intentType) finish()
                else finish()
            }
        }
    }


}
