/*
 * A web view for the login page. It turns on JavaScript, DOM storage, wide viewport and overview
 * mode, and blocks network images. Three methods run named functions in the loaded page by loading
 * javascript: URLs.
 */
package com.cynolia.android.ui.login

import android.content.Context
import android.util.AttributeSet

import com.cynolia.android.ui.webview.X5WebView

class LoginWebView  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : X5WebView(context, attrs, defStyle) {

    init {
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.blockNetworkImage = true
        settings.setAppCacheEnabled(true)
        settings.defaultTextEncodingName = "utf-8"
        // no cache
        settings.cacheMode = 2
    }

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context) : this(context, null, 0)


    fun noTraceRefresh() {
        loadUrl("javascript:noTraceGetNVCVal()")
    }

    fun slideRefresh() {
        loadUrl("javascript:setSliderNoCaptcha()")
    }

    fun noTraceToSlider() {
        loadUrl("javascript:noTraceToSlider()")
    }
}
