/*
 * Binds a flash-sale banner from a LimitInfo: a countdown, the sale price, the purchase limit, the
 * sold count, the percent sold, and a style chosen by activityType. initView colors the countdown
 * once. Each update resets the timer and registers its finish listener again; the listener
 * forwards to onFinishListener. Detaching from the window cancels the timer.
 */
package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.solledex.view.CountDownTimerView
import com.blankj.utilcode.util.ColorUtils
import com.cynolia.android.R
import com.cynolia.android.net.response.LimitInfo
import com.cynolia.base.widget.CustomTextView
import com.cynolia.common.view.VDBaseView

class SecKillLayout : VDBaseView<LimitInfo> {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    var onFinishListener: CountDownTimerView.OnFinishListener? = null


    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_seckill, this, true)
        // Sets a white timer background and colon with black digits; this happens once, because
        // update leaves these colors alone.
        findViewById<CountDownTimerView>(R.id.countDownTimer).setTimerBackground(ColorUtils.getColor(R.color.color_fff))
        findViewById<CountDownTimerView>(R.id.countDownTimer).setTimerTextColor(ColorUtils.getColor(R.color.color_000))
        findViewById<CountDownTimerView>(R.id.countDownTimer).setTimerColonColor(ColorUtils.getColor(R.color.color_fff))

    }

    override fun update(t: LimitInfo?) {
        val countDownTimer = findViewById<CountDownTimerView>(R.id.countDownTimer)
        countDownTimer.resetTimer(t?.countDown)
        findViewById<TextView>(R.id.secKillPrice).text = "¥" + t?.promotePrice
        findViewById<TextView>(R.id.limitNum).text = "限购${t?.limitBuyNum}${t?.specUnitName}"
        findViewById<TextView>(R.id.alreadySaleNum).text =
            "已售${t?.alreadySaleNum}${t?.specUnitName}"
        findViewById<TextView>(R.id.alreadySaleP).text = "已抢${t?.progress}%"

        // Type "1" is a preview: the progress row becomes INVISIBLE so its space is kept, and the
        // sold-out label is removed. Any value other than "1" or "2" leaves the background, tip
        // and these visibilities as the previous update set them.
        if (t?.activityType == "1") {
            //秒杀预告
            findViewById<LinearLayout>(R.id.seckillView).setBackgroundResource(R.mipmap.bg_seckill_pre)
            findViewById<CustomTextView>(R.id.seckillTipTv).text = "秒杀预告"
            findViewById<LinearLayout>(R.id.seckillProgressView).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.alreadyOut).visibility = View.GONE
        } else if (t?.activityType == "2") {
            //秒杀中
            findViewById<LinearLayout>(R.id.seckillView).setBackgroundResource(R.mipmap.bg_seckill)
            findViewById<CustomTextView>(R.id.seckillTipTv).text = "限时秒杀"
            // A null progress sets the bar to 0.
            findViewById<ProgressBar>(R.id.progressBar).progress = t?.progress?:0
            findViewById<LinearLayout>(R.id.seckillProgressView).visibility = View.VISIBLE
            // Only a stock of exactly 0 shows the sold-out label in place of the progress row; a
            // null stock keeps the progress row visible.
            if (t?.activeAvailableStock == 0) {
                findViewById<LinearLayout>(R.id.seckillProgressView).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.alreadyOut).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.seckillProgressView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.alreadyOut).visibility = View.GONE
            }
        }

        // The listener reads onFinishListener only when the timer ends, so a listener assigned
        // after update still receives the call.
        findViewById<CountDownTimerView>(R.id.countDownTimer).setOnFinishListener(object : CountDownTimerView.OnFinishListener{
            override fun onFinish() {
                onFinishListener?.onFinish()
            }

        })


    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling on detach stops the countdown once the banner leaves the window.
        findViewById<CountDownTimerView>(R.id.countDownTimer)?.cancel()
    }
}
