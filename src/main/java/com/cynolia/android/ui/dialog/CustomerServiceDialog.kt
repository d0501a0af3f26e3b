/*
 * Shows a full-width dialog at the bottom of the screen with three choices: dial the service
 * number, open an advisory web page in X5WebViewActivity, or cancel. onCreateView inflates the
 * layout. onActivityCreated sizes the window and wires the buttons once the dialog exists. onStart
 * installs a dismiss listener that posts a DismissEvent on the default EventBus.
 */
package com.cynolia.android.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.blankj.utilcode.util.PhoneUtils
import com.cynolia.android.R
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.config.VDConfig
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.ui.webview.X5WebViewActivity
import org.greenrobot.eventbus.EventBus

class CustomerServiceDialog : AppCompatDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window's content view is only the inflation parent, so the layout's root params
        // resolve against it; attachToRoot is false, so the dialog adds the view itself.
        val rootView: ViewGroup? = if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.findViewById(android.R.id.content)
        } else {
            null
        }
        return inflater.inflate(R.layout.dialog_customer_service, rootView, false)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Any dismissal, including a tap outside the dialog, posts a DismissEvent through this
            // listener.
            dialog!!.setOnDismissListener {
                EventBus.getDefault().post(DismissEvent())
                dismiss()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.window?.let {
                // Full width plus Gravity.BOTTOM docks the dialog along the bottom edge, with
                // height following the content.
                it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                it.setGravity(Gravity.BOTTOM)
            }
        }

        requireView().findViewById<FrameLayout>(R.id.dialog_service_fl_dial)?.setOnClickListener {
            // This handler posts no DismissEvent itself, unlike the other two, and relies on the
            // listener set in onStart.
            PhoneUtils.dial(VDConfig.SERVICE_NUMBER)
            dismiss()
        }

        requireView().findViewById<FrameLayout>(R.id.dialog_service_fl_advisory)?.setOnClickListener {
            // If context is null no page opens, but the event is still posted and the dialog still
            // closes.
            context?.let {ct->
                val intent = Intent(context, X5WebViewActivity::class.java)
                intent.putExtra(IntentConfig.WEB_TITLE_NAME, "示例商城-为您服务")
                intent.putExtra(IntentConfig.WEB_VIEW_URL, VDConfig.CC_TALK_URL)
                ct.startActivity(intent)
            }

            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.dialog_service_tv_cancel)?.setOnClickListener {
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }
}
