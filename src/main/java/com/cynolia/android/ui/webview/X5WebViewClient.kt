/*
 * Exposes methods that JavaScript on an X5 web page can call to read or store the login token,
 * change the host activity's title and right-side text, open native screens, dial, preview images,
 * pass share data or close the page. The token lookup and the device string return at once on the
 * calling thread. All other work is posted to a Handler bound to the thread that built the client,
 * and the activity calls run there. "Logged in" everywhere means a non-empty USER_TOKEN in SP.
 */
package com.cynolia.android.ui.webview

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.config.SPConfig
import com.cynolia.android.ui.address.AddressManagerActivity
import com.cynolia.android.ui.goods.GoodsDetailActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.order.OrderActivity
import com.cynolia.android.ui.search.SearchResultActivity
import com.solledex.widget.dialog.PreviewDialog
import com.solledex.util.SP
import com.cynolia.library.util.loge.Loge
import java.util.ArrayList

class X5WebViewClient(private val act: X5WebViewActivity) : WebViewClient() {

    /**
     * Handler() with no argument binds to the looper of the constructing thread, so the client
     * must be created on a thread that has one, such as the main thread.
     */
    private val handler: Handler = Handler()
    private var mTitleName: String? = null

    @JavascriptInterface
    fun jsSetPageTitle(title: String?) {
        LogUtils.d(title)
        // The posted block reads the field, not the argument: if titles "A" then "B" arrive before
        // either block runs, both blocks set "B".
        mTitleName = title
        handler.post {
            try {
                mTitleName?.let { act.setPageTitle(it) }
            } catch (e: Exception) {
                Loge.get().e("JS back error ==", e.message)
            }
        }
    }

    @JavascriptInterface
    fun jsGetLoginToken():String {
        // Returns the empty string when no token is stored; jsOrderPage and jsAddressPage treat
        // that same value as logged out.
        return SP.getString(SPConfig.USER_TOKEN, "")
    }

    @JavascriptInterface
    fun jsSetToken(sid: String?) {
        handler.post {
            // A null sid leaves the stored token as it was; an empty string is saved and then
            // counts as logged out.
            if (sid != null) {
                SP.save(SPConfig.USER_TOKEN, sid)
            }
        }
    }

    @JavascriptInterface
    fun jsSetPageRight(txt: String?) {
        handler.post {
            try {
                act.setRightText(txt ?: "")
            } catch (e: Exception) {
                Loge.get().e("JS back error ==", e.message)
            }
        }
    }

    @JavascriptInterface
    fun jsFinishPage() {
        handler.post {
            try {
                // The web view cache is cleared before the activity finishes.
                act.webViewClearCache()
                act.finish()
            } catch (e: Exception) {
                Loge.get().e("JS back error ==", e.message)
            }
        }
    }

    @JavascriptInterface
    fun jsOrderPage(orderType: Int?) {
        handler.post {
            try {
                if (!TextUtils.isEmpty(SP.getString(SPConfig.USER_TOKEN, ""))) {
                    act.startActivity(Intent(act, OrderActivity::class.java).putExtra(IntentConfig.ORDER_TYPE, orderType))
                } else {
                    // Open the order page once the user has logged in
                    LoginManager.setRunnable(Runnable {
                        act.startActivity(Intent(act, OrderActivity::class.java).putExtra(IntentConfig.ORDER_TYPE, orderType))
                    })
                    act.startActivity(Intent(act, LoginActivity::class.java))
                }
            } catch (e: Exception) {
                Loge.get().e("JS back error ==", e.message)
            }
        }
    }

    @JavascriptInterface
    fun jsAddressPage() {
        handler.post {
            try {
                if (!TextUtils.isEmpty(SP.getString(SPConfig.USER_TOKEN, ""))) {
                    act.startActivity(Intent(act, AddressManagerActivity::class.java))
                } else {
                    // Open the address page once the user has logged in
                    LoginManager.setRunnable(Runnable {
                        act.startActivity(Intent(act, AddressManagerActivity::class.java))

                    })
                    act.startActivity(Intent(act, LoginActivity::class.java))
                }
            } catch (e: Exception) {
                Loge.get().e("JS back error ==", e.message)
            }
        }
    }

    @JavascriptInterface
    fun jsOpenPhoneDial(phone: String?) {
        handler.post {
            // A null number is turned into an empty string before dialing.
            PhoneUtils.dial(phone ?: "")
        }
    }

    @JavascriptInterface
    fun jsOpenPreview(images: String?, position: Int) {
        handler.post {
            val list = ArrayList<String>()
            // Each comma-separated piece becomes one entry, so "a.jpg,b.jpg" gives two URLs. Null
            // gives an empty list, while "" gives one empty entry. position is passed on
            // unchecked.
            images?.split(",")?.forEach { url ->
                list.add(url)
            }
            PreviewDialog(act, list, position, true)
                    .show(act.supportFragmentManager, "DetailPreview")
        }
    }

    @JavascriptInterface
    fun jsGoBackHome(tabIndex: Int?) {
        handler.post {
            // A null tab index opens tab 0.
            act.startActivity(Intent(act, HomeActivity::class.java).putExtra(IntentConfig.HOME_CURRENT_PAGE, tabIndex ?: 0))
        }
    }

    @JavascriptInterface
    fun jsGoToGoodDetail(skuNo: String?) {
        handler.post {
            act.startActivity(Intent(act, GoodsDetailActivity::class.java).putExtra(IntentConfig.GOODS_ID, skuNo))
        }
    }

    @JavascriptInterface
    fun jsGoToSearch(type: String?, key: String?, id: String?, id2: String?) {
        handler.post {
            act.startActivity(Intent(act, SearchResultActivity::class.java).apply {
                // A numeric type string becomes the search type, and null or non-numeric input
                // falls back to 1. Only "0" sends the keywords. For example, "2" sends id with
                // type 2, and "abc" sends id with type 1; id2 is added only when not null.
                putExtra(IntentConfig.SEARCH_TYPE, type?.toIntOrNull() ?: 1)
                if (type == "0") {
                    putExtra(IntentConfig.SEARCH_KEYWORDS, key)
                } else {
                    putExtra(IntentConfig.SEARCH_KEY_ID, id)
                    if (id2 != null) putExtra(IntentConfig.SEARCH_KEY_ID2, id2)
                }
            })
        }
    }

    @JavascriptInterface
    fun jsShare(type: String?, json: String?) {
        // This log line runs on the calling thread before the post; type and json reach the
        // activity unparsed.
        LogUtils.d("type = $type  json = $json")
        handler.post {
            act.setPageShareInfo(type, json)
        }
    }

    @JavascriptInterface
    fun jsGetDevice(): String {
        // Returned synchronously on the calling thread; the value is always the same.
        return "cynolia-android"
    }
}
