/*
 * Shows a bottom-pinned service dialog offering a phone call, an online chat page in
 * X5WebViewActivity, or cancel. Each close path posts a DismissEvent on the default EventBus for
 * its subscribers. The dismiss listener covers taps outside, the back key and the dial button,
 * which posts nothing itself.
 */
package com.cynolia.android.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.blankj.utilcode.util.PhoneUtils
import com.cynolia.android.R
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.ui.webview.X5WebViewActivity

import org.greenrobot.eventbus.EventBus

class ServiceDialog: AppCompatDialogFragment() {

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        val parent = if (dialog == null || window == null) null else window.findViewById(
            android.R.id.content
        ) as ViewGroup?
        return inflater.inflate(R.layout.dialog_service, parent, false)
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog exists. It replaces the fragment's own dismiss listener,
        // so the lambda calls dismiss() to remove the fragment as well.
        dialog?.setOnDismissListener {
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)

        requireView().findViewById<LinearLayout>(R.id.dialog_service_dial)?.setOnClickListener {
            // Opens the dialer with the service number filled in; no call is placed.
            PhoneUtils.dial("4000-000-000")
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.dialog_service_online)?.setOnClickListener {
            // The chat page only starts while the fragment has a context. The extras carry the
            // page title and address.
            context?.let {
                val intent = Intent(context, X5WebViewActivity::class.java)
                intent.putExtra("web_title_name", "示例商城-为您服务")
                intent.putExtra("web_view_url", "https://kefu.cckefu1.com/vclient/chat/?websiteid=YOUR_WEBSITE_ID&wc=YOUR_WC&hidetitle=1")
                it.startActivity(intent)
            }
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.dialog_service_cancel)?.setOnClickListener {
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }
}
