/*
 * Hosts an existing LoginWebView inside a bottom sheet by moving it from its current parent into
 * layout_web_slide. doneAndHide notifies the slide presenter and then dismisses. Outside taps do
 * not close the sheet; only slide_close or a dismiss call does.
 */
package com.cynolia.android.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.cynolia.android.R
import com.cynolia.android.ui.login.LoginWebView
import com.cynolia.android.ui.login.SafeSlideContact

class SafeSlideDialog(
        webView: LoginWebView? = null,
        slidePresenter: SafeSlideContact? = null
) : AppCompatDialogFragment() {
    private var webView: LoginWebView? = webView
    private var slidePresenter: SafeSlideContact? = slidePresenter
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_safe_slide, dialog?.window?.findViewById(android.R.id.content), false)
    }

    override fun onStart() {
        super.onStart()
        // Any dismissal of the underlying dialog, including the dialog.dismiss in doneAndHide,
        // goes through the fragment's dismiss, so the fragment is removed as well.
        dialog?.setOnDismissListener {
            dismiss()
        }
    }

    fun doneAndHide() {
        if (slidePresenter != null) {
            // slideDone runs before the dialog closes.
            slidePresenter?.slideDone()
        }
        dialog?.dismiss()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.setCanceledOnTouchOutside(false)

        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }

        requireView().findViewById<TextView>(R.id.slide_close)?.setOnClickListener {
            dismiss()
        }

        // 先从原父布局移除，再放入弹框
        (webView?.parent as? ViewGroup)?.removeView(webView)

        // A View can have only one parent, so addView would fail if the removal above had not run
        // first.
        requireView().findViewById<LinearLayout>(R.id.layout_web_slide)?.addView(webView)

    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }
}
