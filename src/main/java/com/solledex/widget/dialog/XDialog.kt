package com.solledex.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.solledex.R

/**
 * The app's confirm dialog: a title, a message and two buttons, cancel on the left and enter on the right.
 * Set it up with the setters, then build() shows it; the buttons call the DialogListener.
 *
 * An empty title or message is not shown; an empty cancel text leaves the enter button alone.
 */
class XDialog(private val context: Context) {

    /** The old name of the listener, kept for the screens that still name it through XDialog. */
    interface DialogListener : com.solledex.widget.dialog.DialogListener

    private var title: String? = null
    private var titleBold = true
    private var message: String? = null
    private var messageGravity: Int? = null
    private var enterText: String? = "确定"
    private var enterTextColor: Int? = null
    private var cancelText: String? = "取消"
    private var cancelTextColor: Int? = null
    private var listener: com.solledex.widget.dialog.DialogListener? = null
    private var cancelable = true
    private var rightClickHideDialog = true

    private var timerMillis = 0L
    private var timerInterval = 1000L
    private var timerType = 0
    private var timerColor = 0
    private var timer: CountDownTimer? = null

    private var dialog: Dialog? = null

    fun setTitle(title: String?): XDialog = apply { this.title = title }

    /** The title is bold unless this is false. */
    fun setTitleBold(bold: Boolean): XDialog = apply { titleBold = bold }

    fun setMessage(message: String?): XDialog = apply { this.message = message }

    /** The message's Gravity (centred unless set). */
    fun setMessageGravity(gravity: Int): XDialog = apply { messageGravity = gravity }

    fun setEnterText(text: String?): XDialog = apply { enterText = text }

    fun setEnterTextColor(color: Int): XDialog = apply { enterTextColor = color }

    fun setCancelText(text: String?): XDialog = apply { cancelText = text }

    fun setCancelTextColor(color: Int): XDialog = apply { cancelTextColor = color }

    fun setListener(listener: com.solledex.widget.dialog.DialogListener?): XDialog = apply { this.listener = listener }

    /** Whether back and a touch outside close the dialog (they do unless this is false). */
    fun setDialogCancelable(cancelable: Boolean): XDialog = apply { this.cancelable = cancelable }

    /** Whether a tap on the enter (right) button closes the dialog (it does unless this is false). */
    fun setRightClickHideDialog(hide: Boolean): XDialog = apply { rightClickHideDialog = hide }

    /**
     * Closes the dialog by itself after [millis]. Every [interval] the TIMER_FLAG in the text that [type] names
     * (TIMER_TYPE_MESSAGE: the message) shows the whole seconds left, in [color]: 5200 ms show 5, 4, 3, 2, 1.
     */
    fun setTimer(millis: Long, interval: Long, type: Int, color: Int): XDialog = apply {
        timerMillis = millis
        timerInterval = interval
        timerType = type
        timerColor = color
    }

    /** Makes the dialog as set up and shows it; nothing shows over an activity that is finishing. */
    fun build() {
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_x, null)
        val dialog = AppCompatDialog(context, R.style.Dialog_Fullscreen)
        this.dialog = dialog
        val width = (DIALOG_WIDTH_DP * context.resources.displayMetrics.density).toInt()
        dialog.setContentView(view, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)

        val titleView = view.findViewById<TextView>(R.id.x_dialog_title)
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        titleView.text = title
        titleView.typeface = if (titleBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        val messageView = view.findViewById<TextView>(R.id.x_dialog_message)
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        messageView.text = message
        messageGravity?.let { messageView.gravity = it }

        val enterView = view.findViewById<TextView>(R.id.x_dialog_enter)
        enterView.text = enterText
        enterTextColor?.let { enterView.setTextColor(it) }
        enterView.setOnClickListener {
            val keepOpen = listener?.onEnterBtnClick() ?: false
            if (rightClickHideDialog && !keepOpen) dialog.dismiss()
            listener?.doEnter(dialog)
        }

        val cancelView = view.findViewById<TextView>(R.id.x_dialog_cancel)
        val hasCancel = !cancelText.isNullOrEmpty()
        cancelView.visibility = if (hasCancel) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.x_dialog_button_divider).visibility = cancelView.visibility
        cancelView.text = cancelText
        cancelTextColor?.let { cancelView.setTextColor(it) }
        cancelView.setOnClickListener {
            dialog.dismiss()
            listener?.doCancel(dialog)
        }

        dialog.setOnDismissListener {
            timer?.cancel()
            timer = null
            listener?.doDismiss()
        }
        dialog.show()
        startTimer(messageView, dialog)
    }

    private fun startTimer(messageView: TextView, dialog: Dialog) {
        if (timerMillis <= 0 || timerType != TIMER_TYPE_MESSAGE) return
        val text = message ?: return
        messageView.text = withSeconds(text, timerMillis / 1000)
        timer = object : CountDownTimer(timerMillis, timerInterval) {
            override fun onTick(millisUntilFinished: Long) {
                messageView.text = withSeconds(text, millisUntilFinished / 1000)
            }

            override fun onFinish() {
                if (dialog.isShowing) dialog.dismiss()
            }
        }.start()
    }

    private fun withSeconds(text: String, seconds: Long): CharSequence {
        val builder = SpannableStringBuilder()
        val parts = text.split(TIMER_FLAG)
        parts.forEachIndexed { i, part ->
            builder.append(part)
            if (i < parts.size - 1) {
                builder.append(seconds.toString(), ForegroundColorSpan(timerColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }

    companion object {
        private const val DIALOG_WIDTH_DP = 275

        /** Put into the message where setTimer is to show the seconds left. */
        const val TIMER_FLAG = "{timer}"

        /** setTimer counts down in the message. */
        const val TIMER_TYPE_MESSAGE = 1
    }
}
