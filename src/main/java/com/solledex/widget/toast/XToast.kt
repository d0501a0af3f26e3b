package com.solledex.widget.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

/**
 * A toast in a layout of the caller's (setView), centred on the screen: the layout's android:id/icon shows
 * the picture set with setImageDrawable and its android:id/message the text set with setText.
 */
class XToast(private val context: Context) {

    private var view: View? = null
    private var imageRes = 0
    private var text: CharSequence? = null

    fun setView(layoutRes: Int): XToast = apply {
        view = LayoutInflater.from(context).inflate(layoutRes, null)
    }

    fun setImageDrawable(drawableRes: Int): XToast = apply { imageRes = drawableRes }

    fun setText(text: CharSequence?): XToast = apply { this.text = text }

    /** Shows the toast briefly; without a layout it is a plain text toast. */
    fun show() {
        val toastView = view
        if (toastView == null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            return
        }
        toastView.findViewById<ImageView>(android.R.id.icon)?.let { icon ->
            if (imageRes != 0) {
                icon.setImageResource(imageRes)
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }
        }
        toastView.findViewById<TextView>(android.R.id.message)?.text = text
        @Suppress("DEPRECATION")
        Toast(context.applicationContext).apply {
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
            this.view = toastView
        }.show()
    }
}
