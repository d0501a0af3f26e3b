// Stand-in for the web shop SDK: init keeps its ids, and its web view shows the page URL it is given in a WebView.
package com.valvoza.shop.webcore.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * One shop page in a WebView, built by [with]. The token given to [sync] is set as a cookie
 * for each page loaded until [userLogout].
 */
class ValvoZaWeb private constructor(
    private val webView: WebView,
    private val container: View
) {

    enum class WebViewType { X5 }

    /** Code 4 carries the page title as responseData. */
    fun interface JsBridgeListener {
        fun onJsBridge(code: Int, response: JsCallbackResponse?)
    }

    private var jsBridgeListener: JsBridgeListener? = null

    fun loadUrl(url: String): ValvoZaWeb {
        applyToken(url)
        webView.loadUrl(url)
        return this
    }

    fun setJsBridgeListener(listener: JsBridgeListener?) {
        jsBridgeListener = listener
    }

    fun sync(xeToken: XEToken) {
        token = xeToken
        webView.url?.let { applyToken(it) }
    }

    fun onResume() {
        webView.onResume()
    }

    fun onPause() {
        webView.onPause()
    }

    /** The stand-in starts no activity for a result, so there is nothing to hand on. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun canGoBack(): Boolean = webView.canGoBack()

    fun handlerBack() {
        webView.goBack()
    }

    fun onDestroy() {
        (container.parent as? ViewGroup)?.removeView(container)
        webView.destroy()
    }

    private fun applyToken(url: String) {
        val t = token ?: return
        CookieManager.getInstance().setCookie(url, "${t.key}=${t.value}")
    }

    class Builder internal constructor(private val activity: Activity) {
        private var parent: ViewGroup? = null
        private var layoutParams: ViewGroup.LayoutParams? = null
        private var indicatorColor: Int? = null

        fun setWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams): Builder {
            this.parent = parent
            this.layoutParams = layoutParams
            return this
        }

        /** The stand-in's only UI is the WebView with its optional top indicator. */
        fun useDefaultUI(): Builder = this

        /** A thin progress bar in this colour over the top of the page while it loads. */
        fun useDefaultTopIndicator(color: Int): Builder {
            indicatorColor = color
            return this
        }

        fun buildWeb(): ValvoZaWeb {
            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            val frame = FrameLayout(activity)
            frame.addView(webView, FrameLayout.LayoutParams(-1, -1))
            val indicator = indicatorColor?.let { color ->
                ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
                    max = 100
                    progressTintList = ColorStateList.valueOf(color)
                    val height = (3 * activity.resources.displayMetrics.density).toInt()
                    frame.addView(this, FrameLayout.LayoutParams(-1, height))
                }
            }
            parent?.addView(frame, layoutParams ?: ViewGroup.LayoutParams(-1, -1))
            val web = ValvoZaWeb(webView, frame)
            webView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    indicator?.visibility = View.VISIBLE
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    indicator?.progress = newProgress
                    if (newProgress >= 100) indicator?.visibility = View.GONE
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    web.jsBridgeListener?.onJsBridge(4, JsCallbackResponse(title))
                }
            }
            return web
        }
    }

    companion object {
        /** The ids given to [init]. */
        var appId: String? = null
            private set
        var clientId: String? = null
            private set
        var webViewType: WebViewType? = null
            private set

        private var token: XEToken? = null

        @JvmStatic
        fun init(context: Context, appId: String?, clientId: String?, type: WebViewType) {
            this.appId = appId
            this.clientId = clientId
            webViewType = type
        }

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        /** Later pages are loaded without the synced token. */
        @JvmStatic
        fun userLogout(context: Context) {
            token = null
        }
    }
}
