package com.cynolia.android.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.cynolia.android.R

/**
 * The app's notice dialog: an optional title, a message and up to two buttons, the negative one on the
 * left. Built through Builder.create(); either button closes it, the negative one after telling its
 * listener. Back closes it too, a touch outside doesn't.
 */
class CommonDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var messageGravity: Int? = null
        @DrawableRes private var dialogBg = 0
        @DrawableRes private var bottomBg = 0
        private var positiveButtonText: String? = null
        private var negativeButtonText: String? = null
        @ColorRes private var positiveButtonTextColor = 0
        @ColorRes private var negativeButtonTextColor = 0
        private var negativeButtonClickListener: DialogInterface.OnClickListener? = null

        fun setTitle(@StringRes resId: Int) = apply { title = context.getString(resId) }

        fun setMessage(message: String?) = apply { this.message = message }

        /** A Gravity value for the message text. */
        fun setMessageGravity(gravity: Int) = apply { messageGravity = gravity }

        /** Background of the whole dialog. */
        fun setDialogBg(@DrawableRes bg: Int) = apply { dialogBg = bg }

        /** Background of the button row. */
        fun setBottomBg(@DrawableRes bg: Int) = apply { bottomBg = bg }

        fun setPositiveButton(@StringRes textId: Int) = apply { positiveButtonText = context.getString(textId) }

        fun setNegativeButton(@StringRes textId: Int) = apply { negativeButtonText = context.getString(textId) }

        fun setNegativeButton(text: String) = apply { negativeButtonText = text }

        fun setPositiveButtonTextColor(@ColorRes color: Int) = apply { positiveButtonTextColor = color }

        fun setNegativeButtonTextColor(@ColorRes color: Int) = apply { negativeButtonTextColor = color }

        /** Called with the dialog and BUTTON_NEGATIVE before the dialog closes. */
        fun setNegativeButtonClickListener(listener: DialogInterface.OnClickListener?) =
            apply { negativeButtonClickListener = listener }

        /**
         * A button without text is hidden. The settings are read here: later Builder calls don't change
         * the dialog returned.
         */
        fun create(): CommonDialog {
            val dialog = CommonDialog(context, R.style.Dialog_Fullscreen)
            dialog.setContentView(R.layout.dialog_common)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
            val titleTv = dialog.findViewById<TextView>(R.id.title)
            val contentTv = dialog.findViewById<TextView>(R.id.contentTv)
            if (!title.isNullOrEmpty()) {
                titleTv.text = title
                titleTv.visibility = View.VISIBLE
            }
            contentTv.text = message ?: ""
            messageGravity?.let { contentTv.gravity = it }
            contentTv.movementMethod = ScrollingMovementMethod()
            if (dialogBg != 0) dialog.findViewById<View>(R.id.dialog_layout).setBackgroundResource(dialogBg)
            if (bottomBg != 0) dialog.findViewById<View>(R.id.bottom_panel).setBackgroundResource(bottomBg)
            dialog.findViewById<TextView>(R.id.positiveButton).setUp(positiveButtonText, positiveButtonTextColor) {
                dialog.dismiss()
            }
            dialog.findViewById<TextView>(R.id.negativeButton).setUp(negativeButtonText, negativeButtonTextColor) {
                negativeButtonClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                dialog.dismiss()
            }
            return dialog
        }

        private fun TextView.setUp(text: String?, @ColorRes color: Int, onClick: () -> Unit) {
            if (text.isNullOrEmpty()) {
                visibility = View.GONE
                return
            }
            this.text = text
            if (color != 0) setTextColor(ContextCompat.getColor(context, color))
            setOnClickListener { onClick() }
        }
    }
}
