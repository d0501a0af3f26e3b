/*
 * Shows a countdown as three boxed fields for hours, minutes and seconds, with colons between
 * them. resetTimer cancels any running countdown, shows the time left and starts an Android
 * CountDownTimer. That timer repaints every second and, at the end, shows zero and calls the
 * OnFinishListener. The deadline is kept as an elapsedRealtime instant in endAt.
 * onDetachedFromWindow stops only the timer, so onAttachedToWindow can work out what is left and
 * restart it, or finish at once if the deadline passed while detached.
 */
package com.solledex.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A countdown shown as hours : minutes : seconds, each in its own box. resetTimer starts it from the time
 * left; at zero it tells the OnFinishListener.
 */
class CountDownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnFinishListener {
        fun onFinish()
    }

    private val density = resources.displayMetrics.density
    private val hours = box()
    private val minutes = box()
    private val seconds = box()
    private val colons = listOf(colon(), colon())
    private var timer: CountDownTimer? = null
    /**
     * Null when no countdown is pending. resetTimer sets it together with timer, cancel and
     * onFinish clear it, and onDetachedFromWindow keeps it.
     */
    private var endAt: Long? = null
    private var finishListener: OnFinishListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(hours)
        addView(colons[0])
        addView(minutes)
        addView(colons[1])
        addView(seconds)
        setTimerBackground(Color.BLACK)
        showLeft(0)
    }

    private fun box() = TextView(context).apply {
        gravity = Gravity.CENTER
        minWidth = (20 * density).toInt()
        setTextColor(Color.WHITE)
        textSize = 12f
        val h = (2 * density).toInt()
        setPadding(h, 0, h, 0)
    }

    private fun colon() = TextView(context).apply {
        text = ":"
        gravity = Gravity.CENTER
        val h = (2 * density).toInt()
        setPadding(h, 0, h, 0)
    }

    private fun showLeft(millis: Long) {
        // Whole seconds, truncated. 3,725,999 ms gives 3725 s, shown as 01:02:05 (3725/3600=1,
        // 125/60=2, 3725%60=5); hours above 99 keep all their digits.
        val totalSeconds = millis / 1000
        hours.text = twoDigits(totalSeconds / 3600)
        minutes.text = twoDigits(totalSeconds % 3600 / 60)
        seconds.text = twoDigits(totalSeconds % 60)
    }

    private fun twoDigits(value: Long) = if (value < 10) "0$value" else value.toString()

    /** The fill of the three boxes. */
    fun setTimerBackground(color: Int) {
        listOf(hours, minutes, seconds).forEach {
            it.background = GradientDrawable().apply {
                setColor(color)
                cornerRadius = 2 * density
            }
        }
    }

    /** The colour of the digits. */
    fun setTimerTextColor(color: Int) {
        listOf(hours, minutes, seconds).forEach { it.setTextColor(color) }
    }

    /** The colour of the colons between the boxes. */
    fun setTimerColonColor(color: Int) {
        colons.forEach { it.setTextColor(color) }
    }

    fun setOnFinishListener(listener: OnFinishListener?) {
        finishListener = listener
    }

    /** Counts down again from [millis] left (milliseconds); nothing or no time left shows 00:00:00 and stops. */
    fun resetTimer(millis: Long?) {
        cancel()
        val left = millis ?: 0L
        // A negative time shows 00:00:00 rather than negative digits, and the return below then
        // leaves no timer and no endAt.
        showLeft(left.coerceAtLeast(0L))
        if (left <= 0L) return
        endAt = SystemClock.elapsedRealtime() + left
        timer = object : CountDownTimer(left, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                showLeft(millisUntilFinished)
            }

            override fun onFinish() {
                showLeft(0)
                // Both are cleared before the listener runs, so a listener that calls resetTimer
                // starts a fresh countdown that nothing wipes afterwards.
                timer = null
                endAt = null
                finishListener?.onFinish()
            }
        }.start()
    }

    /** Stops the countdown where it is. */
    fun cancel() {
        timer?.cancel()
        timer = null
        endAt = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val end = endAt ?: return
        // A countdown started by resetTimer before the view was attached is still running and
        // needs no restart.
        if (timer != null) return
        val left = end - SystemClock.elapsedRealtime()
        if (left > 0L) {
            resetTimer(left)
        } else {
            endAt = null
            showLeft(0)
            finishListener?.onFinish()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // endAt is left in place so that attaching again can resume towards the same deadline.
        timer?.cancel()
        timer = null
    }
}
