/*
 * On either enter or cancel, posts FloatAuthEvent(true, true) on the default EventBus and finishes
 * the activity, but enter first opens MineCouponActivity.
 */
package com.cynolia.android.ui.personal

import android.app.Activity
import android.app.Dialog
import android.content.Intent

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.eventbus.FloatAuthEvent
import com.cynolia.android.ui.coupon.MineCouponActivity

import org.greenrobot.eventbus.EventBus

class CouponRedirectListener(val activity: Activity) : DialogListener {

    override fun doEnter(dialog: Dialog?) {
        EventBus.getDefault().post(FloatAuthEvent(true,true))
        activity.startActivity(Intent(activity,MineCouponActivity::class.java))
        activity.finish()
    }

    override fun doCancel(dialog: Dialog?) {
        // This is the same event as in doEnter, so both buttons notify subscribers identically.
        EventBus.getDefault().post(FloatAuthEvent(true,true))
        activity.finish()
    }
}
