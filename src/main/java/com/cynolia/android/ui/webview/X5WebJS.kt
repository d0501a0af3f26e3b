/*
 * Connects a web page shown in X5WebViewActivity to the native app. The page calls the annotated
 * methods to read the app version, login token and device string, to change the activity's title,
 * right-hand text, share info and error page, and to open login, order, cart, address, search,
 * detail, mail, chat and Flutter pages. WebView calls these methods on a background thread, so
 * most of them post their work through one Handler before they touch the activity or start
 * screens. The token saved under "flutter.token" is state shared by several methods, which use it
 * to decide between opening the target and sending the user to login first; each login launch
 * receives mUrl as "login_page_from".
 */
package com.cynolia.android.ui.webview

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.solledex.util.SP
import com.solledex.widget.dialog.PreviewDialog
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.response.HomeMiddleBanner
import com.cynolia.android.ui.address.AddressManagerActivity
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.cart2.PointsCart2Activity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.order.OrderActivity
import com.cynolia.android.ui.order.OrderDetailActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.util.VDJumpUtil
import com.cynolia.android.wxapi.ShareUtil
import java.io.Serializable
import java.util.HashMap

/**
 * act is the host activity for every call below; mUrl is a var and is read each time a login
 * screen is launched, so it carries whatever value it holds at that moment.
 */
class X5WebJS(private val act: X5WebViewActivity, var mUrl: String?) {

    private var mTitleName: String? = null

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so that
     * thread needs a Looper; posted blocks run on it in the order they were posted.
     */
    private val handler = Handler()
    /**
     * The version code is read once, when the object is built, and stored as a string, so later
     * calls return that cached value.
     */
    private val version = AppUtils.getAppVersionCode().toString()

    @JavascriptInterface
    fun jsGetAppVersionCode(): String = version

    @JavascriptInterface
    fun jsSetPageTitle(title: String?) {
        // The title is stored before posting, and the posted block reads the field, so two quick
        // calls can both apply the later title.
        mTitleName = title
        handler.post {
            try {
                mTitleName?.let {
                    act.setPageTitle(it)
                }

            } catch (e: Exception) {
                // Exceptions inside the posted block are logged here rather than thrown onto the
                // looper thread.
                LogUtils.i("JS back error ==" + e.message)
            }
        }
    }

    @JavascriptInterface
    fun jsGetLoginToken(): String {
        // This read runs directly on the calling thread; with no saved token it returns an empty
        // string, which the checks below treat as logged out.
        return SP.getString("flutter.token", "")
    }

    @JavascriptInterface
    fun jsSetToken(sid: String?) {
        handler.post {
            // A null sid is skipped, so the saved token stays unchanged.
            sid?.let { SP.save("flutter.token", it) }
        }
    }

    @JavascriptInterface
    fun jsSetPageRight(txt: String?) {
        handler.post {
            try {
                act.setRightText(txt ?: "")
            } catch (e: Exception) {
                LogUtils.e("JS back error ==" + e.message)
            }
        }
    }

    @JavascriptInterface
    fun jsFinishPage() {
        handler.post {
            try {
                // The web view cache is cleared before finish() so that the clear runs while the
                // activity is still live.
                act.webViewClearCache()
                act.finish()
            } catch (e: Exception) {
                LogUtils.e("JS back error ==" + e.message)
            }

        }
    }

    @JavascriptInterface
    fun jsGotoLogin(fromLogin: String) {
        handler.post {
            if (act != null) {
                val intent = Intent(act, LoginActivity::class.java)
                intent.putExtra("from", "js")
                intent.putExtra("login_page_from", mUrl)
                // Only the first character of fromLogin is sent as "js_type"; for example "2abc"
                // gives "2".
                intent.putExtra("js_type", fromLogin[0].toString())
                act.startActivity(intent)
            }
        }
    }

    /**
     * This overload starts the same login screen without a "js_type" extra.
     */
    @JavascriptInterface
    fun jsGotoLogin() {
        handler.post {
            if (act != null) {
                val intent = Intent(act, LoginActivity::class.java)
                intent.putExtra("from", "js")
                intent.putExtra("login_page_from", mUrl)
                act.startActivity(intent)
            }
        }
    }

    @JavascriptInterface
    fun jsOrderDetailPage(orderId: String?) {
        handler.post {
            if (act != null) {
                val intent = Intent(act, OrderDetailActivity::class.java)
                // The order id is sent under the key "goods_id".
                intent.putExtra("goods_id", orderId)
                act.startActivity(intent)
            }
        }

    }

    @JavascriptInterface
    fun jsGoToOrder(orderType: Int, pointId: String) {
        handler.post {
            val intent = Intent(act, OrderActivity::class.java)
            intent.putExtra("order_from_type", orderType)
            intent.putExtra("order_point_id", pointId)
            act.startActivity(intent)
        }
    }

    @JavascriptInterface
    fun jsToInquiryPage(queryPlace: String?) {
        handler.post {
            FlutterToNativeRoute.jumpToFindGoods("", queryPlace ?: "", "HomeFragment")
        }
    }

    @JavascriptInterface
    fun jsOrderPage(orderType: Int?) {
        handler.post {
            try {
                // With a token present, "sp_logistics_switch" chooses the target: true opens the
                // Flutter "orderListPage" with orderType 0, false opens OrderActivity with the
                // orderType argument.
                if (!TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                    if (SP.getBoolean("sp_logistics_switch", false)) {
                        val map = HashMap<String, Any>()
                        map["orderType"] = 0
                        val options = FlutterBoostRouteOptions.Builder()
                                .pageName("orderListPage")
                                .arguments(map)
                                .build()
                        FlutterBoost.instance().open(options);
                    } else {
                        val intent = Intent(act, OrderActivity::class.java)
                        // The cast to Serializable? selects the putExtra overload that accepts a
                        // nullable Int.
                        intent.putExtra("order_type", orderType as Serializable?)
                        act.startActivity(intent)
                    }

                } else {
                    // With no token, the same order-page choice is handed to
                    // LoginManager.setRunnable before the login screen is started.
                    LoginManager.setRunnable {
                        if (SP.getBoolean("sp_logistics_switch", false)) {
                            val map = HashMap<String, Any>()
                            map["orderType"] = 0
                            val options = FlutterBoostRouteOptions.Builder()
                                    .pageName("orderListPage")
                                    .arguments(map)
                                    .build()
                            FlutterBoost.instance().open(options);
                        } else {
                            val intent = Intent(act, OrderActivity::class.java)
                            intent.putExtra("order_type", orderType as Serializable?)
                            act.startActivity(intent)
                        }
                    }
                    act.startActivity(
                            Intent(act, LoginActivity::class.java)
                                    .putExtra("login_page_from", mUrl)
                    )
                }
            } catch (e: Exception) {
                LogUtils.e("JS back error ==" + e.message)
            }
        }
    }

    @JavascriptInterface
    fun jsAddressPage() {
        handler.post {
            try {
                if (!TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                    act.startActivity(
                            Intent(act, AddressManagerActivity::class.java)
                    )
                } else {
                    // The address page follows the same pattern: open it directly when a token
                    // exists, otherwise register the opening with LoginManager and start login.
                    LoginManager.setRunnable {
                        act.startActivity(
                                Intent(act, AddressManagerActivity::class.java)
                        )
                    }
                    act.startActivity(
                            Intent(act, LoginActivity::class.java)
                                    .putExtra("login_page_from", mUrl)
                    )
                }
            } catch (e: Exception) {
                LogUtils.e("JS back error ==" + e.message)
            }
        }
    }

    @JavascriptInterface
    fun jsShopCartPage() {
        handler.post {
            if (!TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                // "cartSwitch" chooses the Flutter "cartPage" with empty arguments when true and
                // CartActivity when false.
                if (SP.getBoolean("cartSwitch", false)) {
                    val map = HashMap<String, Any>()
                    val options = FlutterBoostRouteOptions.Builder()
                            .pageName("cartPage")
                            .arguments(map)
                            .build()
                    FlutterBoost.instance().open(options);
                } else {
                    act?.startActivity(Intent(act, CartActivity::class.java))
                }

            } else {
                // Here login is started without registering a runnable with LoginManager.
                act?.let {
                    it.startActivity(
                            Intent(act, LoginActivity::class.java)
                                    .putExtra("login_page_from", mUrl)
                    )
                }
            }
        }

    }

    @JavascriptInterface
    fun jsOpenPhoneDial(phone: String?) {
        handler.post {
            // A null phone is passed on as an empty string.
            PhoneUtils.dial(phone ?: "")
        }
    }

    @JavascriptInterface
    fun jsOpenPreview(images: String?, position: Int) {
        handler.post {
            val list = arrayListOf<String>()
            images?.let {
                // The image list is split on commas; for example "a.jpg,b.jpg" gives two entries,
                // and null gives an empty list. The position is passed through unchanged.
                it.split(",").forEach { list.add(it) }
            }
            val dialog = PreviewDialog(act, list, position, true)
            dialog.show(act.supportFragmentManager, "DetailPreview")
        }
    }

    @JavascriptInterface
    fun jsGoBackHome(tabIndex: Int?) {
        handler.post {
            // A null tabIndex opens the first tab (0) under "home_current_page".
            act.startActivity(
                    Intent(act, HomeActivity::class.java)
                            .putExtra("home_current_page", tabIndex ?: 0)
            )
        }
    }

    @JavascriptInterface
    fun jsGoToGoodDetail(skuNo: String?) {
        handler.post {
            FlutterToNativeRoute.jumpToGoodsDetail(act, skuNo)
        }
    }

    @JavascriptInterface
    fun jsGoToSpecialSaleGoodDetail(skuNo: String?) {
        handler.post {
            FlutterToNativeRoute.jumpToSpecialSaleGoodsDetail(skuNo)
        }
    }

    @JavascriptInterface
    fun jsGoToPointExchange(orderNo: String?) {
        handler.post {
            act.startActivity(
                    Intent(act, PointsCart2Activity::class.java)
                            .putExtra("order_no", orderNo)
            )
        }
    }

    @JavascriptInterface
    fun jsGotoAuth() {
        LogUtils.i("X5-gotoAuth-->")
        handler.post {
            // Login is checked with act.hasLogin() rather than by reading the saved token.
            if (act.hasLogin()) {
                FlutterToNativeRoute.jumpCompanyAuthPage()
            } else
                act.startActivity(
                        Intent(act, LoginActivity::class.java)
                                .putExtra("login_page_from", mUrl)
                )
        }
    }

    @JavascriptInterface
    fun jsGoToSearch(type: String?, key: String?, id: String?, id2: String?) {
        handler.post {
            val intent = Intent(act, NewSearchResultActivity::class.java)
            // A type that is null or not a number becomes search type 1. Only type "0" sends
            // keywords; any other type sends ids. For example, type "2" with id "15" and id2 null
            // gives search type 2, key id "15" and no second id.
            intent.putExtra("search_type", type?.toIntOrNull() ?: 1)
            if (type == "0") {
                intent.putExtra("search_keywords", key)
            } else {
                intent.putExtra("search_key_id", id)
                id2?.let {
                    intent.putExtra("search_key_id_two", id2)
                }
            }
            act.startActivity(intent)
        }
    }

    @JavascriptInterface
    fun jsGoToH5(url: String?) {
        handler.post {
            // A null or empty url is ignored; any other url opens a new instance of this web
            // activity.
            if (url != null && url.isNotEmpty()) {
                act.startActivity(
                        Intent(act, X5WebViewActivity::class.java)
                                .putExtra("web_view_url", url)
                )
            }
        }
    }

    @JavascriptInterface
    fun jsShare(type: String?, json: String?) {
        LogUtils.i("type = $type  json = $json")
        handler.post {
            // The type and json strings are logged first and then passed on to the activity
            // unparsed.
            act.setPageShareInfo(type, json)
        }
    }

    @JavascriptInterface
    fun jsErrorPage(type: String?) {
        LogUtils.i("X5-errorPage-->", type)
        handler.post {
            // toInt() throws on text that is not a number, and runCatching turns that into null;
            // for example "404" gives 404 and "abc" gives null.
            act.setErrorPage(runCatching {
                type?.toInt()
            }.getOrElse { null })
        }
    }

    @JavascriptInterface
    fun jsActionRouter(type: String?, url: String?) {
        handler.post {
            LogUtils.i("X5-Router-->", "$type - $url")
            // A missing or non-numeric type becomes 0, and url is passed as both the third and
            // fourth arguments.
            VDJumpUtil.jump(act, runCatching { type?.toInt() ?: 0 }.getOrElse { 0 }, url, url)
        }
    }

    @JavascriptInterface
    fun jsGoToEmail(email: String) {
        handler.post {
            // ACTION_SENDTO with a "mailto:" URI limits the choice to mail apps; the recipient in
            // EXTRA_EMAIL is fixed, and the subject is empty.
            val intent = Intent(Intent.ACTION_SENDTO);
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("service@mail.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            act.packageManager?.let {
                // resolveActivity returns null when no app can handle the intent, and then nothing
                // is started, which avoids ActivityNotFoundException.
                intent.resolveActivity(it)?.let {
                    act.startActivity(intent)
                }

            }


        }
    }

    @JavascriptInterface
    fun jsGoToBanner(data: String) {
        // This method runs on the calling thread without posting: the JSON is parsed into
        // HomeMiddleBanner, and its showType and url are passed to VDJumpUtil.jump with "webview".
        val banner = GsonUtils.fromJson(data, HomeMiddleBanner::class.java)
        VDJumpUtil.jump(act, banner.showType, banner.url, "webview")
    }

    @JavascriptInterface
    fun jsGoToAfterSalesIntention() {
        // The Flutter "afterSaleIntentionSubmitPage" opens with an empty argument map, directly
        // from the calling thread.
        val map = HashMap<String, Any>()
        val options = FlutterBoostRouteOptions.Builder()
                .pageName("afterSaleIntentionSubmitPage")
                .arguments(map)
                .build()
        FlutterBoost.instance().open(options)
    }

    @JavascriptInterface
    fun jsGoToWechatService(value: String?) {
        var msg = value ?: ""
        val split = msg.split(",")
        var chatId = ""
        var chatUrl = ""
        if (split.size == 2) {
            chatId = split[0]
            chatUrl = split[1]
        }
        // Each part that is still empty falls back to its own built-in default, independently of
        // the other part.
        if (chatId == "") {
            chatId = "WECHAT_CORP_ID_PLACEHOLDER"
        }
        if (chatUrl == "") {
            chatUrl = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER"
        }
        ShareUtil.wxServiceChat(act, chatId, chatUrl);
    }

    @JavascriptInterface
    fun jsGotoEnquiryPrice(skuNo: String?) {
        handler.post {
            // The sku is passed on with the fixed code "8" and the source name
            // "X5WebViewActivity".
            FlutterToNativeRoute.jumpToInquiry(skuNo, "8", "X5WebViewActivity")
        }
    }

    @JavascriptInterface
    fun jsGetDevice(): String {
        // A fixed device identifier string is returned to the page synchronously.
        return "cynolia-android"
    }
}
