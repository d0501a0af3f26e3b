/*
 * Renders one purchase-guide floor as a title plus an HTML body. The body is shown in a single
 * X5WebView that initView creates and every update reuses. update empties the container and adds
 * that same web view back, and detaching from the window stops and destroys it.
 */
package com.cynolia.android.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.android.R
import com.cynolia.android.net.response.PurchaseFloorData
import com.cynolia.android.ui.webview.X5WebView
import com.cynolia.common.view.VDBaseView

class RichViewInPurchaseGuideDetail : VDBaseView<PurchaseFloorData> {
    constructor(context: Context?) : super(context)


    private var purchaseFloorWeb: X5WebView? = null

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.rich_view_in_purchase_guide_detail, this, true)
        // Fills the parent's width and wraps its content height, using LinearLayout parameters.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        purchaseFloorWeb = X5WebView(mContext)
    }

    override fun update(t: PurchaseFloorData?) {

        findViewById<TextView>(R.id.purchaseFloorTitleTv)?.text = t?.purchaseFloorTitle

            // A view can have only one parent, so the container is emptied before the same web
            // view instance is added again below.
            findViewById<LinearLayout>(R.id.purchaseFloorL).removeAllViews()
            purchaseFloorWeb?.apply {
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        // Returning true marks the URL as handled here, so tapped links do not
                        // navigate away from the loaded content.
                        return true
                    }
                }
                loadDataWithBaseURL(null,
                    t?.purchaseFloorContent, "text/html;charset=UTF-8", "utf-8", null)
            }
        findViewById<LinearLayout>(R.id.purchaseFloorL).addView(purchaseFloorWeb)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        purchaseFloorWeb?.apply {
            stopLoading()
            removeAllViewsInLayout()
            removeAllViews()
            webViewClient = null
            // Any exception from the cookie sync manager is swallowed so that destroy below still
            // runs.
            runCatching {
                CookieSyncManager.getInstance()?.apply{
                    stopSync()
                }
            }
            destroy()
        }
    }
}
