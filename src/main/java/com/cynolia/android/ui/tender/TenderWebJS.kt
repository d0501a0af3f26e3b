/*
 * Exposes TenderDetailActivity to the JavaScript in its web view. WebView runs these
 * @JavascriptInterface methods on a background thread, so each one that touches the activity or UI
 * posts its work through a Handler. Only the two getters answer directly, returning values without
 * a post.
 */
package com.cynolia.android.ui.tender

import android.content.Intent
import android.os.Handler
import android.webkit.JavascriptInterface
import com.solledex.util.SP
import com.solledex.widget.dialog.PreviewDialog
import com.blankj.utilcode.util.LogUtils
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.ui.webview.X5WebViewActivity

class TenderWebJS(private var act: TenderDetailActivity) {

    /**
     * Handler() binds to the Looper of the thread that constructs this object, and every post runs
     * on that thread.
     */
    private val hand = Handler()

    @JavascriptInterface
    fun jsOpenPreview(images: String?, position: Int) {
        hand.post {
            // A null images string gives an empty list. The string is split on commas without
            // trimming, and position is passed on unchanged.
            val list = ArrayList<String>().apply { images?.split(",")?.run { this@apply.addAll(this) } }
            PreviewDialog(act, list, position, false).apply {
                this.show(act.supportFragmentManager, "NewsDetailPreview")
            }
        }
    }

    @JavascriptInterface
    fun jsGoToSearch(type: String?, key: String?, id: String?, id2: String?) {
        hand.post {
            Intent(act, NewSearchResultActivity::class.java).apply {
                // A null or non-numeric type falls back to 1. Type "0" sends the keyword, while
                // any other type sends id and, when present, id2.
                this.putExtra("search_type", type?.toIntOrNull() ?: 1)
                if (type == "0")    this.putExtra("search_keywords", key)
                else {
                    this.putExtra("search_key_id", id)
                    id2?.also { this.putExtra("search_key_id_two", it) }
                }
                act.startActivity(this)
            }
        }
    }

    /** Only the detail's own page gets the login token, any other page an empty one. */
    @JavascriptInterface
    fun jsGetLoginToken(): String {
        return if (act.onOwnPage) SP.getString("flutter.token", "") else ""
    }

    @JavascriptInterface
    fun jsFinishPage() {
        hand.post {
            act.finish()
        }
    }

    @JavascriptInterface
    fun jsGoToH5(url: String?) {
        hand.post {
            // A null or empty URL is ignored, and nothing opens.
            if (!url.isNullOrEmpty()) {
                act.startActivity(Intent(act, X5WebViewActivity::class.java).putExtra("web_view_url", url))
            }
        }
    }

    @JavascriptInterface
    fun jsErrorPage(type: Int?) {
        hand.post {
            act.setErrorPage(type)
        }
    }

    @JavascriptInterface
    fun jsResizeWebHeight(height: Float) {
        // The height is logged before it is passed to the activity.
        hand.post { LogUtils.i("Resize----> $height").also { act.resizeWebView(height) }  }
    }

    @JavascriptInterface
    fun jsGetDevice(): String {
        return "cynolia-android"
    }
}
