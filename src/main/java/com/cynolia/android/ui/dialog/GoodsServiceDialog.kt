/*
 * Shows a bottom sheet of after-sale service rows, where three flags choose which rows appear. All
 * setup happens in onActivityCreated: window sizing, the close button, row visibility and the
 * return-policy link. Flags changed after that point are not reflected until the view is rebuilt.
 * Tapping the return-policy description opens an in-app web page and closes the sheet.
 */
package com.cynolia.android.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialogFragment
import com.solledex.util.ClickUtil
import com.solledex.widget.button.TextButton
import com.cynolia.android.R
import com.cynolia.android.config.VDConfig
import com.cynolia.android.ui.webview.X5WebViewActivity

class GoodsServiceDialog(
    var isReturn: Boolean = false,
    var isTeach: Boolean = false,
    var isExchange: Boolean = false
) : AppCompatDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_goods_service,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.apply {
            setCanceledOnTouchOutside(true)
        }?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        requireView().findViewById<TextButton>(R.id.goods_service_close)?.setOnClickListener {
            dismiss()
        }
        // Uses GONE rather than INVISIBLE, so hidden rows take no space and the remaining rows
        // close up.
        requireView().findViewById<LinearLayout>(R.id.dialog_goodsDetail_service_return)?.visibility =
            if (isReturn) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<LinearLayout>(R.id.dialog_goodsDetail_service_teach)?.visibility =
            if (isTeach) {
                View.VISIBLE
            } else {
                View.GONE
            }

        requireView().findViewById<LinearLayout>(R.id.dialog_goodsDetail_service_exchange)?.visibility =
            if (isExchange) {
                View.VISIBLE
            } else {
                View.GONE
            }


        requireView().findViewById<LinearLayout>(R.id.dialog_goodsDetail_service_return_desc)?.apply {
            setOnClickListener {
                // Ignores rapid repeated taps, which would otherwise start several web pages one
                // after another.
                if (!ClickUtil.isFastDoubleClick()) {
                    // Passes the page heading, which names the return and exchange instructions,
                    // and the no-reason return URL to X5WebViewActivity as extras.
                    startActivity(Intent(this@GoodsServiceDialog.context, X5WebViewActivity::class.java).apply {
                        putExtra("web_title_name", "退换货说明-示例商城")
                        putExtra("web_view_url", VDConfig.VD_NO_REASON_RETURN_URL)
                    })
                    // The sheet closes once the page has been launched, so going back from the
                    // page returns to the screen underneath.
                    dismiss()
                }
            }
        }

    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }


}
