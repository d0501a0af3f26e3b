package com.cynolia.android.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.cynolia.android.R

/**
 * A message with two rounded buttons, the positive one (on the right) filled. Built through
 * Builder.create(); each button tells its listener, then closes the dialog. Back closes it too, a touch
 * outside doesn't.
 */
class CommonDialogNew(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val context: Context) {
        private var message: String? = null
        private var messageGravity: Int? = null
        @DrawableRes private var dialogBg = 0
        private var positiveButtonText: String? = null
        private var negativeButtonText: String? = null
        @ColorRes private var positiveButtonTextColor = 0
        private var positiveButtonClickListener: DialogInterface.OnClickListener? = null
        private var negativeButtonClickListener: DialogInterface.OnClickListener? = null

        fun setMessage(message: String?) = apply { this.message = message }

        /** A Gravity value for the message text. */
        fun setMessageGravity(gravity: Int) = apply { messageGravity = gravity }

        /** Background of the whole dialog. */
        fun setDialogBg(@DrawableRes bg: Int) = apply { dialogBg = bg }

        fun setPositiveButton(text: String?) = apply { positiveButtonText = text }

        fun setNegativeButton(text: String?) = apply { negativeButtonText = text }

        fun setPositiveButtonTextColor(@ColorRes color: Int) = apply { positiveButtonTextColor = color }

        /** Called with the dialog and BUTTON_POSITIVE before the dialog closes. */
        fun setPositiveButtonClickListener(listener: DialogInterface.OnClickListener?) =
            apply { positiveButtonClickListener = listener }

        /** Called with the dialog and BUTTON_NEGATIVE before the dialog closes. */
        fun setNegativeButtonClickListener(listener: DialogInterface.OnClickListener?) =
            apply { negativeButtonClickListener = listener }

        /** A button without text is hidden. */
        fun create(): CommonDialogNew {
            val dialog = CommonDialogNew(context, R.style.Dialog_Fullscreen)
            dialog.setContentView(R.layout.dialog_common_new)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
            val contentTv = dialog.findViewById<TextView>(R.id.contentTv)
            contentTv.text = message ?: ""
            messageGravity?.let { contentTv.gravity = it }
            contentTv.movementMethod = ScrollingMovementMethod()
            if (dialogBg != 0) dialog.findViewById<View>(R.id.dialog_layout).setBackgroundResource(dialogBg)
            dialog.findViewById<TextView>(R.id.positiveButton).apply {
                if (positiveButtonTextColor != 0) setTextColor(ContextCompat.getColor(context, positiveButtonTextColor))
            }.setUp(positiveButtonText) {
                positiveButtonClickListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                dialog.dismiss()
            }
            dialog.findViewById<TextView>(R.id.negativeButton).setUp(negativeButtonText) {
                negativeButtonClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                dialog.dismiss()
            }
            return dialog
        }

        private fun TextView.setUp(text: String?, onClick: () -> Unit) {
            if (text.isNullOrEmpty()) {
                visibility = View.GONE
                return
            }
            this.text = text
            setOnClickListener { onClick() }
        }
    }
}
