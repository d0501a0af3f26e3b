/*
 * Animates a TextView counting up to a target number. Each call builds a ValueAnimator whose
 * evaluator ignores the interpolated value. Instead, on every frame the evaluator writes text into
 * the TextView passed as the animator's value. The animation runs from half of the target to the
 * full target over totalDuration milliseconds and decelerates toward the end. When it ends, each
 * non-null listener passed in is notified.
 */
package com.cynolia.android.util

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import java.text.DecimalFormat

object TextNumRollUtil {

    var totalDuration = 500L
    var startFloat = 0.5f //起始位置

    /**
     * 转动数字
     * @param tv 控件
     * @param value 结束值
     * @param args 动画结束监听
     */
    fun rollTextDoubleNum(tv: TextView?, value: Double, vararg args: IOnAnimatorEndListener?) {
        // With only one value given, the animator treats tv as the end value. That is why the
        // evaluator reads the view from endValue.
        val animator = ValueAnimator.ofObject(TextViewDoubleEvaluator(value), tv)
        animator.interpolator = DecelerateInterpolator()
        animator.duration = totalDuration
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            // Also runs after cancel(), because the framework calls onAnimationEnd after
            // onAnimationCancel.
            override fun onAnimationEnd(animation: Animator?) {
                args?.forEach {
                    it?.onAnimatorEnd()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
        animator.start()
    }

    /**
     * 转动数字
     * @param tv 控件
     * @param value 结束值
     */
    fun rollTextNum(tv: TextView?, value: Int, vararg args: IOnAnimatorEndListener?) {
        val animator = ValueAnimator.ofObject(TextViewEvaluator(value), tv)
        animator.interpolator = DecelerateInterpolator() //非线性速率
        animator.duration = totalDuration
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                args?.forEach {
                    it?.onAnimatorEnd()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
        animator.start()
    }

    class TextViewEvaluator(val value: Int) : TypeEvaluator<Any> {
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any? {
            // Maps fraction 0..1 onto 0.5..1 of the target. With value 200: fraction 0 shows 100
            // and fraction 1 shows 200. toInt truncates, so value 7 starts at 3.
            val curValue = (1 + fraction) / 2
            val df = DecimalFormat("#0.00")
            (endValue as TextView?)?.text = (curValue * value).toInt().toString()
            return startValue
        }
    }

    class TextViewDoubleEvaluator(val value: Double) : TypeEvaluator<Any> {
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any? {
            // With value 10.0, the text goes from "5.00" at fraction 0 to "10.00" at fraction 1,
            // always with two decimals.
            val curValue = (1 + fraction) / 2
            val df = DecimalFormat("#0.00")
            (endValue as TextView?)?.text = df.format(curValue * value)
            return startValue
        }
    }
}
