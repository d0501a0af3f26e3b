/*
 * Asks the user again to accept the service agreement and privacy policy before using the service,
 * with the same flow as ProtocolDialog. Two clickable titles in protocolTv open the agreement
 * pages, and agree or refuse reports through onProtocolCallback before closing. Only the layout,
 * the sentence and the span offsets differ.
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
 * 用户隐私协议下一步对话框
 */
class ProtocolNextStepDialog : AppCompatDialogFragment() {

    /**
     * Typed as ProtocolDialog.OnProtocolCallback so a single implementation can handle both
     * dialogs; if left null, agree and refuse only close the dialog.
     */
    var onProtocolCallback: ProtocolDialog.OnProtocolCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_protocol_next_step, dialog?.window?.findViewById(android.R.id.content), false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 设置SpannableString
        val ss = SpannableString("请同意并接受《服务协议》和《隐私政策》后，再开始使用我们的服务。")
        // 文字变色
        ss.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.blue_light)), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Offsets index the sentence above with exclusive ends: 《服务协议》 occupies 6 through 11 and
        // 《隐私政策》 occupies 13 through 18, so these four ranges must change whenever the text does.
        ss.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.blue_light)), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 点击事件
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Titles, extra keys and URL constants match those in ProtocolDialog, so both
                // dialogs open the same pages.
                startActivity(Intent(context, X5WebViewActivity::class.java).apply {
                    putExtra("web_title_name", "康远健康服务协议")
                    putExtra("web_view_url", VDConfig.VD_SERVICE_PROTOCOL_URL)
                })
            }

            // 不调用super，不使用默认链接样式
            override fun updateDrawState(ds: TextPaint) {
            }
        }, 6, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(context, X5WebViewActivity::class.java).apply {
                    putExtra("web_title_name", "康远健康隐私政策")
                    putExtra("web_view_url", VDConfig.VD_PRIVACY_PROTOCOL_URL)
                })
            }

            override fun updateDrawState(ds: TextPaint) {
            }
        }, 13, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // protocolTv is looked up again for each setting; if the layout lacks it, every one of
        // these steps does nothing.
        requireView().findViewById<TextView>(R.id.protocolTv)?.apply {
            text = ss
        }

        // LinkMovementMethod routes taps to the spans, and the transparent highlight suppresses
        // the press color.
        requireView().findViewById<TextView>(R.id.protocolTv)?.movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.protocolTv)?.highlightColor = Color.TRANSPARENT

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

}
