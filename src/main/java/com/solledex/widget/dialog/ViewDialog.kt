package com.solledex.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import com.solledex.R

/**
 * A dialog around a view of the caller's own (setDiyView), centred on a card of the background colour
 * (white unless set) over the dimmed screen. build() shows it, hideDialog() closes it.
 */
class ViewDialog(private val context: Context) {

    private var diyView: View? = null
    private var backgroundColor = Color.WHITE
    private var backgroundDim = 0.5f
    private var cancelable = true
    private var dismissListener: DismissListener? = null
    private var dialog: Dialog? = null

    fun setDiyView(view: View): ViewDialog = apply { diyView = view }

    /** The colour of the card behind the view: the callers that draw their own card pass a transparent one. */
    fun setBackgroundColor(color: Int): ViewDialog = apply { backgroundColor = color }

    /** How dark the screen behind gets, from 0 (not at all) to 1 (black). */
    fun setBackgroundDim(dim: Float): ViewDialog = apply { backgroundDim = dim }

    /** Whether back and a touch outside close the dialog (they do unless this is false). */
    fun setDialogCancelable(cancelable: Boolean): ViewDialog = apply { this.cancelable = cancelable }

    fun setDismissListener(listener: DismissListener?): ViewDialog = apply { dismissListener = listener }

    /** Shows the view; nothing shows without one, or over an activity that is finishing. */
    fun build() {
        val view = diyView ?: return
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        (view.parent as? ViewGroup)?.removeView(view)
        val card = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(backgroundColor)
                cornerRadius = 5 * context.resources.displayMetrics.density
            }
            addView(view)
        }
        val dialog = AppCompatDialog(context, R.style.Dialog_Fullscreen)
        this.dialog = dialog
        dialog.setContentView(card, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.setOnDismissListener { dismissListener?.doDismiss() }
        dialog.window?.setDimAmount(backgroundDim)
        dialog.show()
    }

    /** Closes the dialog if it shows. */
    fun hideDialog() {
        dialog?.let { if (it.isShowing) it.dismiss() }
    }
}
