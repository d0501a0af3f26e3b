package com.cynolia.library.util.popup.anim

import android.animation.Animator
import android.view.View

/** Slides downward: shown, the view comes down into place; dismissed, it leaves downward. */
class SlideDownExit : BaseAnimator() {
    override fun create(view: View, show: Boolean): Animator = slide(view, show, 1)
}
