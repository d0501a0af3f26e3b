/*
 * Shows the agreement sentence with two tappable titles that open the service agreement and
 * privacy policy pages, plus agree and refuse buttons. onActivityCreated builds a SpannableString,
 * colors the two title ranges and makes them clickable, then installs the text on protocolTv. The
 * buttons report through onProtocolCallback and close the dialog, so the caller must set the
 * callback before the user taps or the choice is dropped.
 */
package com.cynolia.android.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.blankj.utilcode.util.ColorUtils
import com.cynolia.android.R
import com.cynolia.android.config.VDConfig
import com.cynolia.android.ui.webview.X5WebViewActivity

/**
 * 用户隐私协议弹框
 */
class ProtocolDialog : AppCompatDialogFragment() {

    var onProtocolCallback: OnProtocolCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_protocol_new, dialog?.window?.findViewById(android.R.id.content), false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 设置SpannableString
        val ss = SpannableString("您点击“同意”，即表示您已阅读并同意《服务协议》和《隐私政策》条款。")
        // 文字变色
        ss.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.blue_light)), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Offsets are character indices into the sentence above with an exclusive end: 《服务协议》
        // covers 18 through 23 and 《隐私政策》 covers 25 through 30, so editing the sentence means
        // recomputing all four ranges here and in the click spans below.
        ss.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.blue_light)), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 点击事件
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Each title opens the web page activity, passing its display title and URL under
                // the extra keys web_title_name and web_view_url.
                startActivity(Intent(context, X5WebViewActivity::class.java).apply {
                    putExtra("web_title_name", "康远健康服务协议")
                    putExtra("web_view_url", VDConfig.VD_SERVICE_PROTOCOL_URL)
                })
            }

            // 不调用super，不使用默认链接样式
            override fun updateDrawState(ds: TextPaint) {
            }
        }, 18, 24, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(context, X5WebViewActivity::class.java).apply {
                    putExtra("web_title_name", "康远健康隐私政策")
                    putExtra("web_view_url", VDConfig.VD_PRIVACY_PROTOCOL_URL)
                })
            }

            override fun updateDrawState(ds: TextPaint) {
            }
        }, 25, 31, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        requireView().findViewById<TextView>(R.id.protocolTv)?.apply {
            text = ss
        }

        // Without LinkMovementMethod the ClickableSpans never receive taps; the transparent
        // highlight hides the color it would otherwise paint over a pressed span.
        requireView().findViewById<TextView>(R.id.protocolTv)?.movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.protocolTv)?.highlightColor = Color.TRANSPARENT

        // The callback fires before dismiss, so it runs while the fragment is still attached; with
        // no callback set, the tap only closes the dialog.
        requireView().findViewById<TextView>(R.id.agreeTv)?.setOnClickListener {
            onProtocolCallback?.onAgree()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.refuseTv)?.setOnClickListener {
            onProtocolCallback?.onRefuse()
            dismiss()
        }
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen
    }

    /**
     * Also used by ProtocolNextStepDialog, so one implementation can answer both dialogs.
     */
    interface OnProtocolCallback {
        fun onAgree()
        fun onRefuse()
    }

}
