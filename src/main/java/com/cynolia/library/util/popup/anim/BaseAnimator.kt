package com.cynolia.library.util.popup.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * How an [com.cynolia.library.util.popup.XPopup] comes in or goes out.
 */
abstract class BaseAnimator {

    /** The animator that brings [view] into its place ([show]) or takes it out of it. */
    abstract fun create(view: View, show: Boolean): Animator

    /**
     * A slide by the view's own height with a fade, moving down ([direction] 1) or up (-1): shown, the view
     * arrives at its place; dismissed, it leaves from there.
     */
    protected fun slide(view: View, show: Boolean, direction: Int): Animator {
        val distance = direction * (if (view.height > 0) view.height else view.measuredHeight).toFloat()
        val translation = if (show) floatArrayOf(-distance, 0f) else floatArrayOf(0f, distance)
        val alpha = if (show) floatArrayOf(0f, 1f) else floatArrayOf(1f, 0f)
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, *translation),
                ObjectAnimator.ofFloat(view, View.ALPHA, *alpha)
            )
            duration = DURATION
        }
    }

    private companion object {
        const val DURATION = 250L
    }
}
