/*
 * Returns true for every URL load, so tapping a link never navigates the page away.
 */
package com.cynolia.android.ui.goods

import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class GoodsDetailActivityWebClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = true
}
