/*
 * Turns a numeric show type and a string value into a navigation action. Each branch either starts
 * a native Activity with intent extras or opens a FlutterBoost page by name with an argument map.
 * jump covers the larger set of codes; jumpKind maps a KingKongType's showType and showContent
 * onto a smaller set and hands codes 12 and 13 to jump. Several branches read the "flutter.token"
 * string from SP, and when it is empty they register a runnable with LoginManager and then start
 * LoginActivity. The SP booleans "tender_switch" and "sp_logistics_switch" choose between a
 * Flutter page and the native Activity for the same target.
 */
package com.cynolia.android.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.solledex.util.SP
import com.blankj.utilcode.util.ActivityUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.config.URL
import com.cynolia.android.net.request.GooseSyncUserRequest
import com.cynolia.android.net.response.GooseSyncUserResponse
import com.cynolia.android.net.response.KingKongType
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.brand_center.BrandRoomActivity
import com.cynolia.android.ui.college.CollegeDetailActivity
import com.cynolia.android.ui.college.DealerBusinessCollegeActivity
import com.cynolia.android.ui.coupon.CouponCenterActivity
import com.cynolia.android.ui.coupon.MineCouponActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.news.NewsDetailActivity
import com.cynolia.android.ui.news.NewsListActivity
import com.cynolia.android.ui.order.OrderActivity
import com.cynolia.android.ui.purchaseguide.PurchaseGuideListActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.ui.sign.SignInActivity
import com.cynolia.android.ui.tender.TenderAttentionActivity
import com.cynolia.android.ui.tender.TenderCenterActivity
import com.cynolia.android.ui.tender.TenderDetailActivity
import com.cynolia.android.ui.webview.X5WebViewActivity
import java.net.URLDecoder

/**
 * Holds no fields, so each call depends only on its arguments and on the SP values read during
 * that call.
 */
object VDJumpUtil {
    /**
     * Returns at once when ctx is null. A showType that matches no branch, including null, does
     * nothing because the when has no else. value means something different in each branch: a URL,
     * a keyword, an id, or a comma-separated pair. extra is used only as login_page_from on login
     * redirects, and extraName is used only by 517.
     */
    fun jump(ctx: Context?, showType: Int?, value: String?,extra:String?=null,extraName:String?=null) {
        if (ctx == null) return
        when (showType) {
            // The web view gets value after it passes through URL.getHttpUrl, not the raw string;
            // code 450 builds the same intent.
            432, 519, 612 -> {
                ActivityUtils.startActivity(Intent(ctx, X5WebViewActivity::class.java).apply {
                    putExtra("web_view_url", URL.getHttpUrl(value))
                })
            }
            // The three search codes share NewSearchResultActivity and differ only in the extras:
            // 433 sets search_type 0 with value as keywords, while 434 and 435 set search_type 2
            // and 1 with value as search_key_id.
            433 -> {
                ActivityUtils.startActivity(Intent(ctx, NewSearchResultActivity::class.java).apply {
                    putExtra("search_type", 0)
                    putExtra("search_keywords", value)
                })
            }
            434 -> {
                ActivityUtils.startActivity(Intent(ctx, NewSearchResultActivity::class.java).apply {
                    putExtra("search_type", 2)
                    putExtra("search_key_id", value)
                })
            }
            435 -> {
                ActivityUtils.startActivity(Intent(ctx, NewSearchResultActivity::class.java).apply {
                    putExtra("search_type", 1)
                    putExtra("search_key_id", value)
                })
            }
            436 -> {
                FlutterToNativeRoute.jumpToGoodsDetail(ctx , value)
            }
            437 ->{
                //优惠券
                if (SP.getString("flutter.token", "").isNotEmpty()){
                    // A non-empty token opens the coupon list at once; otherwise the same start is
                    // deferred until after login.
                    ActivityUtils.startActivity(Intent(ctx, MineCouponActivity::class.java))
                }else{
                    // The target start is wrapped in a runnable and handed to LoginManager before
                    // LoginActivity is started, so it is registered before the login screen opens.
                    LoginManager.setRunnable {
                        ActivityUtils.startActivity(Intent(ctx, MineCouponActivity::class.java))
                    }
                    ActivityUtils.startActivity(Intent(ctx, LoginActivity::class.java).putExtra("login_page_from", extra))
                }

            }
            440 ->{
                //招标
                if (SP.getBoolean("tender_switch",false)){
                    // The Flutter detail page gets the id as a string, with null becoming an empty
                    // string.
                    val params = HashMap<String, Any?>()
                    params["tenderId"] = value ?: ""
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("tenderDetailPage")
                        .arguments(params)
                        .build()
                    FlutterBoost.instance().open(options)
                }else{
                    // The native fallback parses value to Int instead, so null or a non-numeric
                    // value such as "12a" becomes 0.
                    ActivityUtils.startActivity(Intent(ctx, TenderDetailActivity::class.java).putExtra("tender_id", value?.toIntOrNull() ?: 0))
                }
            }
            439, 508 ->{
                //招采中心页
                if (SP.getBoolean("tender_switch",false)){
                    // An empty argument map is still passed; the page name alone selects the
                    // Flutter tender center.
                    val params = HashMap<String, Any?>()
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("tenderCenterPage")
                        .arguments(params)
                        .build()
                    FlutterBoost.instance().open(options)
                }else{
                    ActivityUtils.startActivity(Intent(ctx, TenderCenterActivity::class.java))
                }
            }
            438 ->{
                //关注
                if (SP.getString("flutter.token", "").isNotEmpty()){
                    // Same token gate as the coupon branch, with TenderAttentionActivity as the
                    // target both now and after login.
                    ActivityUtils.startActivity(Intent(ctx, TenderAttentionActivity::class.java))
                }else{
                    LoginManager.setRunnable {
                        ActivityUtils.startActivity(Intent(ctx, TenderAttentionActivity::class.java))
                    }
                    ActivityUtils.startActivity(Intent(ctx, LoginActivity::class.java).putExtra("login_page_from", extra))
                }

            }
            447, 521 ->{
                //公司动态
                value?.let {
                    // A null value skips the start entirely; otherwise value is converted to Int
                    // for the news id extra.
                    ActivityUtils.startActivity(Intent(ctx, NewsDetailActivity::class.java).putExtra(IntentConfig.NEWS_DETAIL_ID,it.toInt()))
                }
            }
            446 ->{
                //电商资讯列表
                ActivityUtils.startActivity(Intent(ctx, NewsListActivity::class.java))
            }
            450 ->{
                //网页
                ActivityUtils.startActivity(Intent(ctx, X5WebViewActivity::class.java).apply {
                    // Same intent as the 432/519/612 branch, so a value is turned into a URL
                    // through URL.getHttpUrl here too.
                    putExtra("web_view_url", URL.getHttpUrl(value))
                })
            }
            445, 506 ->{
                //领券中心
                ActivityUtils.startActivity(Intent(ctx, CouponCenterActivity::class.java))
            }
            448 ->{
                //经销商认证
                if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                    // The token test is written the other way round from the coupon branch but has
                    // the same effect: with no token, jumpCompanyAuthPage is deferred to
                    // LoginManager.
                    LoginManager.setRunnable {
                        FlutterToNativeRoute.jumpCompanyAuthPage()
                    }
                    ActivityUtils.startActivity(Intent(ctx, LoginActivity::class.java).putExtra("login_page_from", extra))
                }else{
                    FlutterToNativeRoute.jumpCompanyAuthPage()
                }
            }

            444, 507 ->{
                //经销商大学首页
                ActivityUtils.startActivity(Intent(ctx, DealerBusinessCollegeActivity::class.java))
            }
            443 ->{
                //打开首页并切换到指定页
                val intent= Intent(ctx, HomeActivity::class.java)
                // value is ignored and the page index is fixed at 4; the Activity is started
                // through ctx rather than ActivityUtils.
                intent.putExtra("home_current_page", 4)
                ctx.startActivity(intent)
            }
            442 ->{
                //采购单列表
                if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                    LoginManager.setRunnable {
                        // The logistics switch is read when the runnable runs, not when it is
                        // registered, so a change to sp_logistics_switch during login decides
                        // which order list opens.
                        if (SP.getBoolean("sp_logistics_switch", false)) {
                            val params = HashMap<String,Any?>()
                            // The Flutter list receives orderType 0, while the native
                            // OrderActivity fallback receives order_type -1.
                            params["orderType"] = 0
                            val options = FlutterBoostRouteOptions.Builder()
                                .pageName("orderListPage")
                                .arguments(params)
                                .build()
                            FlutterBoost.instance().open(options)
                        } else {
                            ctx.startActivity(Intent(ctx, OrderActivity::class.java).putExtra("order_type", -1))
                        }
                    }
                    ActivityUtils.startActivity(Intent(ctx, LoginActivity::class.java).putExtra("login_page_from", extra))
                }else {
                    // The logged-in path repeats the runnable's choice immediately, reading the
                    // switch now.
                    if (SP.getBoolean("sp_logistics_switch", false)) {
                        val params = HashMap<String,Any?>()
                        params["orderType"] = 0
                        val options = FlutterBoostRouteOptions.Builder()
                            .pageName("orderListPage")
                            .arguments(params)
                            .build()
                        FlutterBoost.instance().open(options)
                    } else {
                        ctx.startActivity(Intent(ctx, OrderActivity::class.java).putExtra("order_type", -1))
                    }
                }
            }
            441 ->{
                //先同步用户令牌，再打开详情页（未登录时先登录）
                GooseSyncUserRequest().requestAsync(null, object : BaseCallback<GooseSyncUserResponse>() {
                    override fun onSuccess(
                        response: GooseSyncUserResponse?, userCore: UserCore?
                    ) {
                        // The token is checked only after the user sync succeeds. The link and
                        // token pair are read from this response when logged in; the queued
                        // action syncs again after login and reads the pair from that response.
                        if (TextUtils.isEmpty(SP.getString("flutter.token", "")).not()){
                            ActivityUtils.startActivity(Intent(ctx, CollegeDetailActivity::class.java).apply {
                                // value is treated as URL-encoded and decoded as UTF-8 before it
                                // is passed on; the detail id is fixed at 0.
                                putExtra("college_detail_link", URLDecoder.decode(value, "UTF-8"))
                                putExtra("college_detail_id", 0)
                                // A missing response, data or token field becomes an empty string
                                // rather than a null extra.
                                putExtra("college_token_key", response?.data?.tokenKey ?: "")
                                putExtra("college_token_value", response?.data?.tokenValue ?: "")
                            })
                        }else{
                            LoginManager.setRunnable {
                                GooseSyncUserRequest().requestAsync(null, object : BaseCallback<GooseSyncUserResponse>() {
                                    override fun onSuccess(
                                        response: GooseSyncUserResponse?, userCore: UserCore?
                                    ) {
                                        // This path starts the Activity through ctx and does not
                                        // check the token again once the second sync succeeds.
                                        ctx.startActivity(Intent(ctx, CollegeDetailActivity::class.java).apply {
                                            putExtra("college_detail_link", URLDecoder.decode(value, "UTF-8"))
                                            putExtra("college_detail_id", 0)
                                            putExtra("college_token_key", response?.data?.tokenKey?:"")
                                            putExtra("college_token_value", response?.data?.tokenValue?:"")
                                        })
                                    }
                                })
                            }
                            // The login screen is started after the runnable is set, and it gets
                            // extra as login_page_from.
                            ActivityUtils.startActivity(
                                Intent(
                                    ctx, LoginActivity::class.java
                                ).putExtra("login_page_from", extra)
                            )
                        }

                    }
                }
                )
            }
            516 -> {
                //品牌中心
                val params = HashMap<String, Any?>()
                // Brand center opens with an empty argument map and ignores value.
                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("brandCenterPage")
                    .arguments(params)
                    .build()
                FlutterBoost.instance().open(options)
            }
            517 -> {
                //品牌馆
                val intent = Intent(ctx, BrandRoomActivity::class.java).apply {
                    // extraName supplies the displayed keywords and value the id; search_type 2
                    // matches the extras of search code 434.
                    putExtra("search_keywords", extraName)
                    putExtra("search_key_id", value)
                    putExtra("search_type", 2)
                }
                ctx.startActivity(intent)
            }
            518 -> {
                //商品详情，value 为逗号分隔的两段参数
                val list = value?.split(",")
                // value is split on commas and its first two parts are passed; for "12,34" the
                // call receives "12" and "34".
                FlutterToNativeRoute.jumpToGoodsDetail(ctx, list!![0], list[1])
            }
            520 -> {
                //签到
                if (SP.getString("flutter.token").isEmpty()) {
                    LoginManager.setRunnable {
                        ctx.startActivity(Intent(ctx, SignInActivity::class.java))
                    }
                    ctx.startActivity(Intent(ctx, LoginActivity::class.java).putExtra("login_page_from", "HomeFragment"))
                } else {
                    ctx.startActivity(Intent(ctx, SignInActivity::class.java))
                }
            }
            522 -> {
                //选购指南列表
                ctx.startActivity(Intent(ctx, PurchaseGuideListActivity::class.java))
            }
            605 -> {
                // Codes 605 and 606 each open a Flutter page with empty arguments and use neither
                // value nor extra.
                val params = HashMap<String, Any?>()
                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("specialSaleHomePage")
                    .arguments(params)
                    .build()
                FlutterBoost.instance().open(options)
            }
            606 -> {
                val params = HashMap<String, Any?>()
                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("vdChannelHomePage")
                    .arguments(params)
                    .build()
                FlutterBoost.instance().open(options)
            }
        }
    }

     /**
      * Inside apply, showType, showContent and extraName refer to data's members. A showType with
      * no branch does nothing. isCynolia affects only codes 6 and 7.
      */
     fun jumpKind(context: Context, data: KingKongType, isCynolia:Boolean?) {
        data.apply {
            when (showType) {
                1 -> {
                    // Same tender-center choice as jump's 439/508 branch, including the empty
                    // argument map.
                    if (SP.getBoolean("tender_switch",false)){
                        val params = HashMap<String, Any?>()
                        val options = FlutterBoostRouteOptions.Builder()
                            .pageName("tenderCenterPage")
                            .arguments(params)
                            .build()
                        FlutterBoost.instance().open(options)
                    }else{
                        ActivityUtils.startActivity(Intent(context, TenderCenterActivity::class.java))
                    }

                }
                2 -> {
                    //电商资讯列表
                    context.startActivity(Intent(context, NewsListActivity::class.java))
                }
                3 -> {
                    // Codes 3, 4 and 9 start their Activity with no extras and ignore showContent.
                    context.startActivity(Intent(context, CouponCenterActivity::class.java))
                }
                4 -> {
                    context.startActivity(Intent(context,DealerBusinessCollegeActivity::class.java))
                }
                5 -> {
                    context.startActivity(Intent(context, X5WebViewActivity::class.java).apply {
                        // Unlike jump's web branches, showContent goes to the web view unchanged,
                        // without URL.getHttpUrl.
                        putExtra("web_view_url", showContent)
                    })
                }
                6->{
                    // Uses the same extras as jump's code 434, with showContent as the id.
                    ActivityUtils.startActivity(Intent(context, NewSearchResultActivity::class.java).apply {
                        putExtra("search_type", 2)
                        putExtra("search_key_id", showContent)
                        // A null isCynolia counts as false, so the service id is only added when it
                        // is exactly true.
                        if (isCynolia == true)
                            // The extra value is the string "5", not an Int, so the receiver must
                            // read it as a string.
                            putExtra("search_service_id", "5")
                    })
                }
                7->{
                    // Uses the same extras as jump's code 435, with showContent as the id and the
                    // same isCynolia rule.
                    ActivityUtils.startActivity(Intent(context, NewSearchResultActivity::class.java).apply {
                        putExtra("search_type", 1)
                        putExtra("search_key_id", showContent)
                        if (isCynolia == true)
                            putExtra("search_service_id", "5")

                    })

                }
                8 -> {
                    // Same sign-in gate as jump's code 520, including the fixed "HomeFragment"
                    // login_page_from.
                    if (SP.getString("flutter.token").isEmpty()) {
                        LoginManager.setRunnable {
                            context.startActivity(Intent(context, SignInActivity::class.java))
                        }
                        context.startActivity(Intent(context, LoginActivity::class.java).putExtra("login_page_from", "HomeFragment"))
                    } else {
                        context.startActivity(Intent(context, SignInActivity::class.java))
                    }
                }
                9 -> {
                    context.startActivity(Intent(context, PurchaseGuideListActivity::class.java))
                }
                10->{
                    // Same Flutter brand center page and empty arguments as jump's code 516.
                    val params = HashMap<String, Any?>()
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("brandCenterPage")
                        .arguments(params)
                        .build()
                    FlutterBoost.instance().open(options)
                }
                11->{
                    // Same as jump's code 517, but the keywords come from data's extraName and the
                    // id from showContent.
                    val intent = Intent(context, BrandRoomActivity::class.java).apply {
                        putExtra("search_keywords",extraName)
                        putExtra("search_key_id", showContent)
                        putExtra("search_type", 2)
                    }
                    context.startActivity(intent)
                }
                12->{
                    // Delegates to jump. "HomeFragment" is passed as extra, but the 605 branch
                    // reads neither value nor extra, so only the page name matters.
                    jump(context, 605, showContent,"HomeFragment")
                }
                13->{
                    // Delegates to jump's 606 branch in the same way, so showContent and
                    // "HomeFragment" have no effect there.
                    jump(context, 606, showContent,"HomeFragment")
                }
                14->{
                    // The ranking list page is opened only from here; jump has no code for it.
                    val params = HashMap<String, Any?>()
                    val options = FlutterBoostRouteOptions.Builder()
                        .pageName("rankingListPage")
                        .arguments(params)
                        .build()
                    FlutterBoost.instance().open(options)
                }

            }
        }
    }
}
