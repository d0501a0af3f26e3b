/*
 * Turns the extra data of a tapped push notification into navigation inside the app. The map
 * overload reads each field from a string map, builds a NotificationExtra, and either stores it on
 * HomeActivity for a cold start or passes it on to the NotificationExtra overload. That overload
 * switches on intentType and opens a native activity, a FlutterBoost page, a web view or the
 * launcher. Some destinations need a session. They check the stored flutter.token first; when it
 * is empty, they hand the pending navigation to LoginManager and open LoginActivity instead.
 */
package com.cynolia.android.jpush

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.solledex.util.SP
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.base.AppManager
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.eventbus.HomeTabChangeEvent
import com.cynolia.android.net.response.ChatImBean
import com.cynolia.android.net.response.NotificationExtra
import com.cynolia.android.ui.address.AddressManagerActivity
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.coupon.MineCouponActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.message.MessageListActivity
import com.cynolia.android.ui.message.MessageType
import com.cynolia.android.ui.message.MessageTypeActivity
import com.cynolia.android.ui.news.NewsDetailActivity
import com.cynolia.android.ui.order.OrderActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.ui.tender.TenderAttentionActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

object ExtraMessageHelper {

    /**
     * 通知打开消息路由，先判断首页是否存在，再路由
     */
    fun noticeMessageRouter(ctx: Context?, extraMap: Map<String, String>?) {
        // A missing ext value falls back to an empty JSON object, so Gson gets a parseable string
        // instead of null.
        val extra = extraMap?.get(NotificationExtra::ext.name) ?: "{}"
        val ext = GsonUtils.fromJson(extra, ChatImBean::class.java)
        // Keys are the NotificationExtra property names taken through property references, so
        // renaming a property there also changes the key expected in the push payload.
        val intentType = extraMap?.get(NotificationExtra::intentType.name)
        val apnsProduction = extraMap?.get(NotificationExtra::apnsProduction.name)
        val jumpUrl = extraMap?.get(NotificationExtra::jumpUrl.name)
        val pageTitle = extraMap?.get(NotificationExtra::pageTitle.name)
        val skuNo = extraMap?.get(NotificationExtra::skuNo.name)
        val orderStatus = extraMap?.get(NotificationExtra::orderStatus.name)
        val orderNo = extraMap?.get(NotificationExtra::orderNo.name)
        val searchType = extraMap?.get(NotificationExtra::searchType.name)
        val searchId = extraMap?.get(NotificationExtra::searchId.name)
        val searchKeyword = extraMap?.get(NotificationExtra::searchKeyword.name)
        val messageId = extraMap?.get(NotificationExtra::messageId.name)
        val messageType = extraMap?.get(NotificationExtra::messageType.name)
        val infoId = extraMap?.get(NotificationExtra::infoId.name)

        val extraData = NotificationExtra(
            ext,
            intentType,
            apnsProduction,
            jumpUrl,
            pageTitle,
            skuNo,
            orderStatus,
            orderNo,
            searchType,
            searchId,
            searchKeyword,
            messageId,
            messageType,
            infoId
        )

        // When HomeActivity is not alive, nothing is routed here. The extra is parked in
        // HomeActivity.coldStartExtra and HomeActivity is started, so routing depends on whatever
        // later reads that field.
        val isHomePageExist = AppManager.isActivityExist(HomeActivity::class.java)
        LogUtils.i("Push-ColdStart-->HomePage exist = $isHomePageExist")
        if (!isHomePageExist) {
            HomeActivity.coldStartExtra = extraData
            ActivityUtils.startActivity(HomeActivity::class.java)
            LogUtils.i("Push-->HomePage extra = ${HomeActivity.coldStartExtra}")
        } else
            noticeMessageRouter(ctx, extraData)
    }

    /**
     * 通知跳转处理类，0:跳转到指定网页，1：单品详情，2：购物车，3：订单列表，4：订单详情
     * 5：收货地址管理，6：订购建议页面，7：搜索结果页
     */
    fun noticeMessageRouter(ctx: Context?, extraData: NotificationExtra?) {
        // A null extra does nothing, not even the launcher fallback.
        extraData ?: return
        // The when is the value of this let, so the elvis below starts the launcher both when
        // intentType is null and when a branch evaluates to null, as case 13 does with a null
        // infoId. Branches that end in return leave the function and skip the elvis.
        extraData.intentType?.let {
            when (it) {
                "0" -> {//跳指定h5
                    // An empty or null jumpUrl cannot be shown, so the launcher activity is opened
                    // instead.
                    if (!extraData.jumpUrl.isNullOrEmpty())
                        ActivityUtils.startActivity(
                            Intent(ctx, X5WebViewActivity::class.java)
                                .putExtra("web_title_name", extraData.pageTitle)
                                .putExtra("web_view_url", extraData.jumpUrl)
                        )
                    else ActivityUtils.startLauncherActivity()
                }
                "1" -> {//单品详情
                    FlutterToNativeRoute.jumpToGoodsDetail(ctx, extraData.skuNo)
                }
                "2" -> {//购物车
                    // With cartSwitch on, the Flutter cartPage is used and the function returns;
                    // otherwise the native CartActivity opens through openActivityWithLogin.
                    if (SP.getBoolean("cartSwitch", false)) {
                        // An empty flutter.token counts as logged out. The cart open is handed to
                        // LoginManager as a runnable, and LoginActivity is shown with
                        // login_page_from set to PushActivity.
                        if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                            LoginManager.setRunnable {
                                val params = HashMap<String, Any>()
                                val options = FlutterBoostRouteOptions.Builder()
                                    .pageName("cartPage")
                                    .arguments(params).build()
                                FlutterBoost.instance().open(options)
                            }
                            //登录页
                            val intent =
                                Intent(ctx, LoginActivity::class.java).putExtra(
                                    "login_page_from",
                                    "PushActivity"
                                )
                            ActivityUtils.startActivity(intent)
                        } else {
                            val params = HashMap<String, Any>()
                            val options = FlutterBoostRouteOptions.Builder()
                                .pageName("cartPage")
                                .arguments(params).build()
                            FlutterBoost.instance().open(options)
                        }
                        return
                    }
                    openActivityWithLogin(ctx, Intent(ctx, CartActivity::class.java))
                }
                "3" -> {//订单列表
                    // With sp_logistics_switch on, the Flutter orderListPage opens without any
                    // login check and the function returns.
                    if (SP.getBoolean("sp_logistics_switch", false)) {

                        val params = HashMap<String, Any>()
                        // An orderStatus of "2" gives orderType 2, and null gives 0. A non-numeric
                        // value throws NumberFormatException, here and in the native branch below.
                        params["orderType"] = extraData.orderStatus?.toInt() ?: 0
                        val options = FlutterBoostRouteOptions.Builder()
                            .pageName("orderListPage")
                            .arguments(params).build()
                        FlutterBoost.instance().open(options)

                        return
                    }
                    openActivityWithLogin(
                        ctx,
                        Intent(ctx, OrderActivity::class.java).putExtra(
                            "order_type",
                            extraData.orderStatus?.toInt()
                        )
                    )
                }
                "4" -> {//订单详情
                    // Order detail always uses the Flutter orderDetailPage, gated on flutter.token
                    // like the cart.
                    if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                        LoginManager.setRunnable {
                            val params = HashMap<String, Any>()
                            // orderNo must be present. A null value throws NullPointerException
                            // when the deferred runnable runs, or at once in the else branch.
                            params["orderNo"] = extraData!!.orderNo!!
                            val options = FlutterBoostRouteOptions.Builder()
                                .pageName("orderDetailPage")
                                .arguments(params).build()
                            FlutterBoost.instance().open(options)
                        }
                        //登录页
                        val intent =
                            Intent(ctx, LoginActivity::class.java).putExtra(
                                "login_page_from",
                                "PushActivity"
                            )
                        ActivityUtils.startActivity(intent)
                    } else {
                        val params = HashMap<String, Any>()
                        params["orderNo"] = extraData.orderNo!!
                        val options = FlutterBoostRouteOptions.Builder()
                            .pageName("orderDetailPage")
                            .arguments(params).build()
                        FlutterBoost.instance().open(options)
                    }
                    return
                }
                "5" -> {//收货地址管理
                    openActivityWithLogin(ctx, Intent(ctx, AddressManagerActivity::class.java))
                }
                "6" -> {//订购建议页面
                    // Brings up HomeActivity and posts HomeTabChangeEvent(4) on the default
                    // EventBus for whichever subscriber handles it.
                    ActivityUtils.startActivity(Intent(ctx, HomeActivity::class.java))
                    EventBus.getDefault().post(HomeTabChangeEvent(4))
                }
                "7" -> {//搜索结果页
                    // searchType must be numeric or absent, since toInt throws
                    // NumberFormatException on other text.
                    val intent = Intent(ctx, NewSearchResultActivity::class.java)
                        .putExtra("search_type", extraData.searchType?.toInt())
                        .putExtra("search_key_id", extraData.searchId)
                        .putExtra("search_keywords", extraData.searchKeyword)
                    ActivityUtils.startActivity(intent)
                }
                "8" -> {//消息列表
                    // A messageType of "3" becomes tag 1, while "2", "4", "5" and "6" keep their
                    // number. Any other value, null included, gives -1.
                    val type = when (extraData.messageType) {
                        "2" -> 2
                        "3" -> 1
                        "4" -> 4
                        "5" -> 5
                        "6" -> 6
                        else -> -1
                    }
                    // An unknown type opens MessageTypeActivity rather than a single message list.
                    if (type == -1) {
                        ActivityUtils.startActivity(Intent(ctx, MessageTypeActivity::class.java))
                        return
                    }
                    // The tag's MessageType is passed as a Serializable extra keyed by the
                    // MessageType class name.
                    val data = MessageType.getFromTag(type)
                    val intent =
                        Intent(ctx, MessageListActivity::class.java).putExtra(
                            MessageType::class.java.name,
                            data as Serializable?
                        )
                    ActivityUtils.startActivity(intent)
                }
                "9" -> {//我的优惠券
                    openActivityWithLogin(ctx, Intent(ctx, MineCouponActivity::class.java))
                }
                "10" -> {//招投标-我的关注
                    openActivityWithLogin(ctx, Intent(ctx, TenderAttentionActivity::class.java))
                }
                "11" -> {//跳转到指定h5页（pageTitle，jumpUrl）
                    // Same handling as case 0: a non-empty jumpUrl opens the web view, otherwise
                    // the launcher.
                    if (!extraData.jumpUrl.isNullOrEmpty())
                        ActivityUtils.startActivity(
                            Intent(ctx, X5WebViewActivity::class.java)
                                .putExtra("web_title_name", extraData.pageTitle)
                                .putExtra("web_view_url", extraData.jumpUrl)
                        )
                    else ActivityUtils.startLauncherActivity()
                }
                "13" -> {//跳转原生新闻资讯详情页面
                    // Runs only when infoId is present, and the value must parse as an Int or
                    // toInt throws. With a null infoId the let yields null and the outer elvis
                    // opens the launcher.
                    extraData.infoId?.let {
                        ActivityUtils.startActivity(
                            Intent(ctx, NewsDetailActivity::class.java).putExtra(
                                IntentConfig.NEWS_DETAIL_ID, it.toInt()
                            )
                        )
                    }
                }
                else -> ActivityUtils.startLauncherActivity()
            }
        } ?: ActivityUtils.startLauncherActivity()
    }


    /**
     * Opens the intent directly when flutter.token is set. Otherwise it registers the open with
     * LoginManager and shows LoginActivity.
     */
    private fun openActivityWithLogin(ctx: Context?, intent: Intent) {
        if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
            // The runnable captures the intent parameter. The local intent declared next shadows
            // it only for the login screen.
            LoginManager.setRunnable { ActivityUtils.startActivity(intent) }
            val intent = Intent(ctx, LoginActivity::class.java)
                .putExtra("login_page_from", "PushActivity")
            ActivityUtils.startActivity(intent)
        } else ActivityUtils.startActivity(intent)
    }
}
