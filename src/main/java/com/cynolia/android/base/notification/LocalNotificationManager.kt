/*
 * Shows one in-app notice, for an IM message or a download, as a floating view that slides into
 * place, waits and slides away. Both show methods refill the single LocalNotificationView and pass
 * it to the animator routine. That routine has the activity lifecycle callback attach the view
 * with a type code, and hides the view again when the animation set ends. Only one set runs at a
 * time, so a new notice cuts short the one on screen.
 */
package com.cynolia.android.base.notification

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import com.tencent.imsdk.v2.V2TIMMessage
import com.cynolia.android.base.BaseApp
import com.cynolia.android.util.DensityUtils
import com.cynolia.android.view.notice.LocalNotificationView
import com.cynolia.net.download.content.DownLoadInfo

/**
 * Holds one notice view for its whole life and reuses it: each show call refills the view, then
 * attaches it and starts a new animator in place of the previous one.
 */
class LocalNotificationManager(context: Context) {

    var mContext = context

    var localNotificationView: LocalNotificationView? = LocalNotificationView(context)

    var animator =  AnimatorSet()

    fun resetState(){
        animator.cancel()
        BaseApp.obtain()?.mActivityLifecycleCallback?.hideView(localNotificationView)
    }

    fun showLocalMessageNotice(v2TIMMessage: V2TIMMessage){
        localNotificationView?.update(v2TIMMessage)
        showLocalNoticeAnimator(localNotificationView, MESSAGE_TYPE)
    }

    fun showLocalDownloadNotice(downLoadInfo: DownLoadInfo){
        localNotificationView?.update(downLoadInfo)
        showLocalNoticeAnimator(localNotificationView, DOWNLOAD_TYPE)
    }

    private fun showLocalNoticeAnimator(notificationView:View?, type:Int){
        // Slides the view in, then slides it out again after 5 seconds
        val objectAnimation1 = ObjectAnimator.ofFloat(notificationView, "translationY", 0f , -DensityUtils.dp2px(mContext, 200f).toFloat()).setDuration(1000)
        val objectAnimation2 = ObjectAnimator.ofFloat(notificationView, "translationY", -DensityUtils.dp2px(mContext, 100f).toFloat() , 0f).setDuration(1000)


        // Cancelling a running set fires its end listener, so the old set hides the view here,
        // before showView below attaches it again.
        animator.cancel()
        animator = AnimatorSet()
        // objectAnimation2 runs first and moves the view from -100dp to 0 over 1000 ms;
        // objectAnimation1 waits for both that and the 5000 ms delay, so it moves 0 to -200dp from
        // 5000 ms to about 6000 ms.
        animator.play(objectAnimation1).after(objectAnimation2).after(5000)

        animator.addListener(object: AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                BaseApp.obtain()?.mActivityLifecycleCallback?.hideView(notificationView)
            }
        })
        BaseApp.obtain()?.mActivityLifecycleCallback?.showView(notificationView, type)
        animator.start()
    }
}
