package com.cynolia.library.util.popup.anim

import android.animation.Animator
import android.view.View

/** Slides toward the top: shown, the view comes up into place; dismissed, it leaves upward. */
class SlideTopExit : BaseAnimator() {
    override fun create(view: View, show: Boolean): Animator = slide(view, show, -1)
}
