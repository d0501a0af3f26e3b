package com.cynolia.android.dialog

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.cynolia.android.R

/**
 * A brand's name over its (scrolling) description, closed by the "我知道了" button, back or a touch
 * outside. Built through Builder.create().
 */
class CommonDialogBrandDetail(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var messageGravity: Int? = null

        fun setTitle(title: String?) = apply { this.title = title }

        fun setMessage(message: String?) = apply { this.message = message }

        /** A Gravity value for the description. */
        fun setMessageGravity(gravity: Int) = apply { messageGravity = gravity }

        fun create(): CommonDialogBrandDetail {
            val dialog = CommonDialogBrandDetail(context, R.style.Dialog_Fullscreen)
            dialog.setContentView(R.layout.dialog_common_brand_detail)
            dialog.setCanceledOnTouchOutside(true)
            dialog.findViewById<TextView>(R.id.title).text = title ?: ""
            dialog.findViewById<TextView>(R.id.contentTv).apply {
                text = message ?: ""
                messageGravity?.let { gravity = it }
                movementMethod = ScrollingMovementMethod()
            }
            dialog.findViewById<TextView>(R.id.positiveButton).setOnClickListener { dialog.dismiss() }
            return dialog
        }
    }
}
