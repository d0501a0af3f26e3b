/*
 * Routes navigation in both directions between Flutter pages hosted by FlutterBoost and native
 * Android activities. The jumpTo* methods copy their arguments into a HashMap, replacing nullable
 * strings with "", then build FlutterBoostRouteOptions under a page name and open them through
 * FlutterBoost.instance(). flutterToNative goes the other way: it matches the incoming page name
 * and turns the Flutter arguments map into Intent extras, into a network request followed by a
 * dialog, or into an event sent back to Flutter. The message, cart and login branches read
 * "flutter.token" from SP; when it is empty they store the follow-up action with
 * LoginManager.setRunnable before they open LoginActivity. The object keeps no mutable state, so
 * the methods can be called in any order.
 */
package com.cynolia.android.base

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import com.solledex.util.SP
import com.solledex.widget.dialog.PreviewDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.config.IntentConfig
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.net.request.AfterSalesServiceRequest
import com.cynolia.android.net.request.InquiryRequest
import com.cynolia.android.net.request.LowLevelGoodsRequest
import com.cynolia.android.net.request.OutBoundDownRequest
import com.cynolia.android.net.response.AfterSalesServiceResponse
import com.cynolia.android.net.response.FileBean
import com.cynolia.android.net.response.OutBoundDownResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.brand_center.BrandRoomActivity
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.goods.GoodsDetailActivity
import com.cynolia.android.ui.goods.download.MyDownloadActivity
import com.cynolia.android.ui.inquiry.InquiryActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.ui.message.MessageTypeActivity
import com.cynolia.android.ui.news.NewsDetailActivity
import com.cynolia.android.ui.order.OrderContractDownloadActivity
import com.cynolia.android.ui.order.OrderContractUploadActivity
import com.cynolia.android.ui.order.OrderTicketPreviewActivity
import com.cynolia.android.ui.order.OutboundDialog
import com.cynolia.android.ui.order.aftersale.AfterSaleListActivity
import com.cynolia.android.ui.order.aftersale.GoodsAfterSaleTypeDialogN
import com.cynolia.android.ui.purchaseguide.PurchaseGuideDetailActivity
import com.cynolia.android.ui.search.SearchInputActivity
import com.cynolia.android.ui.searchnew.NewSearchResultActivity
import com.cynolia.android.ui.specialsale_search.SpecialSaleGoodsSearchResultActivity
import com.cynolia.android.ui.tender.TenderDetailActivity
import com.cynolia.android.ui.webview.X5WebViewActivity

/**
 * The private constants are the page names that flutterToNative matches on. FLUTTER_TO_FIND_GOOD
 * and FLUTTER_TO_INQUIRY are also used as targets when native code opens Flutter pages.
 * PRODUCT_CITY_SELECTOR is the only public one.
 */
object FlutterToNativeRoute {
    const val PRODUCT_CITY_SELECTOR = "productCitySelectorPage" // 商品城市选择（Flutter页面）
    private const val FLUTTER_TO_APPLY_AFTER_SALE = "afterSalesApplyPage"//申请售后
    private const val FLUTTER_TO_CHECK_AFTER_SALE = "afterSalesListPage"//跳转售后列表
    private const val FLUTTER_TO_CART = "cartPage" //返回购物车
    private const val FLUTTER_TO_SELF_CART = "shoppingCarPage" //打开自定义购物车
    private const val FLUTTER_TO_CHAT = "chatPage" //跳转到聊天页面
    private const val FLUTTER_TO_WEB_VIEW = "webviewPage" //打开动态链接
    private const val FLUTTER_TO_LOGIN = "loginPage" // 跳转登录页面
    private const val FLUTTER_TO_PERSON_CENTER = "personalCenterPage" // 跳转个人中心页面
    private const val FLUTTER_TO_MY_DOWNLOAD = "myDownloadPage" // 跳转我的下载页面
    private const val FLUTTER_TO_SEARCH = "searchPage" // 跳转搜索页面
    private const val FLUTTER_TO_DOWNLOAD_CONTRACT = "downloadContractPage" // 跳转下载合同页面
    private const val FLUTTER_TO_PREVIEW_CONTRACT = "previewContractPage" //预览合同
    private const val FLUTTER_TO_DOWNLOAD_OUTBOUND = "downloadOutboundPage" //   下载出库单
    private const val FLUTTER_TO_UPLOAD_CONTRACT = "uploadContractPage" // 跳转上传合同页面
    private const val FLUTTER_TO_GOOD_DETAIL = "goodDetailPage" // 跳转商品详情页面
    private const val FLUTTER_TO_SEARCH_RESULT = "searchResultPage" // 跳转搜索结果页面
    private const val FLUTTER_TO_SPECIAL_SALE_SEARCH_RESULT =
        "specialSearchResultPage" // 跳转特惠搜索结果页面
    private const val FLUTTER_TO_BRAND_ROOM = "brandRoomPage" // 跳转馆页面
    private const val FLUTTER_TO_MESSAGE = "messagePage" // 跳转消息页面
    private const val FLUTTER_TO_HOME = "homePage" // 跳转首页
    /**
     * One name, two routes: jumpToFindGoods opens the Flutter page of this name, while
     * flutterToNative maps the same name to the native InquiryActivity. Renaming it changes both
     * directions.
     */
    private const val FLUTTER_TO_FIND_GOOD = "findGoodsPage" // 跳转找货页面
    private const val FLUTTER_TO_NEWS_DETAIL = "informationDetailPage" // 跳转资讯详情
    private const val FLUTTER_PURCHASE_DETAIL_GUIDE = "purchaseGuideDetailPage" // 跳转采购指南详情
    private const val FLUTTER_TO_SIGN_E_INVOICE = "signEInvoicePage" // 电子发票签章
    private const val FLUTTER_TO_PREVIEW_INVOICE = "previewInvoicePage" // 预览纸质发票
    private const val FLUTTER_TO_INQUIRY = "inquiryPage" //找货
    private const val FLUTTER_TENDER_DETAIL_PAGE = "tenderDetailPage" // 跳转招标详情页
    private const val FLUTTER_COLLECT_TO_TENDER_CENTER = "collectToTenderCenter" // 切换到招标中心

    /**
     * 跳转至找货页面
     * @param skuName 商品名称
     * @param pageFrom 页面来源
     * @param trackData im引导跳转打点所需参数
     * @param queryPlace 来源入口 */
    fun jumpToFindGoods(
        skuName: String?,
        queryPlace: String,
        pageFrom: String,
        trackData: HashMap<String, String>? = null
    ) {
        // A null skuName is sent as "", so the Flutter page always receives a string under
        // "goodsName".
        val params = HashMap<String, Any?>()
        params["goodsName"] = skuName ?: ""
        params["queryPlace"] = queryPlace
        params["fromPageName"] = pageFrom
        // Tracking data is added only when it has at least one entry. With a null or empty map the
        // "msgTrackData" key is absent rather than empty, and the chat branch of flutterToNative
        // checks for that key with containsKey.
        if (!trackData.isNullOrEmpty()) {
            params["msgTrackData"] = trackData
        }
        // Only the page name and the arguments are set. The page is pushed by FlutterBoost, which
        // needs no Context here.
        val options =
            FlutterBoostRouteOptions.Builder().pageName(FLUTTER_TO_FIND_GOOD).arguments(params)
                .build();
        FlutterBoost.instance().open(options)
    }

    /**
     * 跳转至I want页面
     * @param skuNo 商品skuNo
     * @param pageFrom 页面来源
     * @param trackData im引导跳转打点所需参数
     * @param queryPlace 来源入口
     */
    fun jumpToIWant(
        skuNo: String?,
        queryPlace: String,
        pageFrom: String,
        trackData: HashMap<String, String>? = null
    ) {
        // Built the same way as jumpToFindGoods, but keyed by "skuNo". The target page name is a
        // literal here rather than one of the constants above.
        val params = HashMap<String, Any?>()
        params["skuNo"] = skuNo ?: ""
        params["queryPlace"] = queryPlace
        params["fromPageName"] = pageFrom
        if (!trackData.isNullOrEmpty()) {
            params["msgTrackData"] = trackData
        }
        val options =
            FlutterBoostRouteOptions.Builder().pageName("iWantPage").arguments(params)
                .build();
        FlutterBoost.instance().open(options)
    }

    /**
     * 跳转至询价页面
     * @param skuNo 商品skuNo
     * @param pageFrom 页面来源
     * @param trackData im引导跳转打点所需参数
     * @param queryPlace 来源入口
     */
    fun jumpToInquiry(
        skuNo: String?,
        queryPlace: String,
        pageFrom: String,
        trackData: HashMap<String, String>? = null
    ) {
        // Built the same way as jumpToIWant, except that it targets FLUTTER_TO_INQUIRY.
        // flutterToNative has no branch for that name, so this route only goes from native to
        // Flutter.
        val params = HashMap<String, Any?>()
        params["skuNo"] = skuNo ?: ""
        params["queryPlace"] = queryPlace
        params["fromPageName"] = pageFrom
        if (!trackData.isNullOrEmpty()) {
            params["msgTrackData"] = trackData
        }
        val options =
            FlutterBoostRouteOptions.Builder().pageName(FLUTTER_TO_INQUIRY).arguments(params)
                .build();
        FlutterBoost.instance().open(options)
    }

    /**
     * 跳转商品详情
     */
    fun jumpToGoodsDetail(context: Context?, skuNo: String?, activityId: String = "") {
        // The "goodsDetailSwitch" flag defaults to false, so the native activity is used unless
        // the flag has been stored as true. Note that the two paths use different argument keys:
        // "goodsId"/"activityId" for Flutter and "goods_id"/"activity_id" for the Intent.
        if (SP.getBoolean("goodsDetailSwitch", false)) {
            // 开关打开时用flutter跳转
            val params = HashMap<String, Any?>()
            params["goodsId"] = skuNo ?: ""
            params["activityId"] = activityId

            val options =
                FlutterBoostRouteOptions.Builder().pageName("goodsDetailPage")
                    .arguments(params).build()
            FlutterBoost.instance().open(options)
        } else {
            // The native path needs the context only to build the Intent. With a null context
            // nothing opens, and there is no fallback to the Flutter page.
            context?.apply {
                val intent = Intent(this, GoodsDetailActivity::class.java)
                intent.putExtra("goods_id", skuNo)
                intent.putExtra("activity_id", activityId)
                ActivityUtils.startActivity(intent)
            }
        }
    }

    /**
     * 跳转特惠商品详情页
     * skuNo 商品skuNo
     */
    fun jumpToSpecialSaleGoodsDetail(skuNo: String?) {
        // Always opens the Flutter page and has no native fallback. A null skuNo becomes "".
        val params = HashMap<String, Any?>()
        params["goodsId"] = skuNo ?: ""

        val options =
            FlutterBoostRouteOptions.Builder().pageName("specialSaleGoodsDetailPage")
                .arguments(params).build()
        FlutterBoost.instance().open(options)
    }

    /**
     * 跳转更多商品列表页面
     */
    fun jumpToMoreGoodsPage(data: LowLevelGoodsRequest.Param) {
        // Each nullable string filter becomes "" so the Flutter side sees a value for every key.
        // filterBrandIdList is passed through as it is and may be null.
        val map = HashMap<String, Any?>()
        map["keyword"] = data.keyword ?: ""
        map["categoryId"] = data.categoryId ?: ""
        map["brandId"] = data.brandId ?: ""
        map["filterCategoryId"] = data.filterCategoryId ?: ""
        map["filterBrandIdList"] = data.filterBrandIdList

        val options =
            FlutterBoostRouteOptions.Builder().pageName("moreGoodsPage").arguments(map).build()
        FlutterBoost.instance().open(options)
    }

    /**
     * 跳转招标中心
     */
    fun jumpTenderCenterPage() {
        // Sends an empty argument map. The "collectToTenderCenter" branch in flutterToNative also
        // calls this method.
        val map = HashMap<String, Any?>()

        val options =
            FlutterBoostRouteOptions.Builder().pageName("tenderCenterPage").arguments(map).build()
        FlutterBoost.instance().open(options)
    }


    /**
     * 跳转企业认证
     * jumpUserCenter 是否跳转个人中心
     */
    fun jumpCompanyAuthPage(jumpUserCenter: String = "0") {
        // The flag is a string, not a Boolean; the default "0" is sent when callers pass nothing.
        val map = HashMap<String, Any?>()
        map["jumpUserCenter"] = jumpUserCenter
        val options =
            FlutterBoostRouteOptions.Builder().pageName("authorizePage").arguments(map).build()
        FlutterBoost.instance().open(options)
    }

    /**
     * 从flutter 跳转 原生
     * 从flutter 跳转 原生 页面
     */
    fun flutterToNative(options: FlutterBoostRouteOptions) {
        // Every branch below uses this activity as the Context for its Intent, and as the owner
        // for dialogs and permission requests.
        val activity = FlutterBoost.instance().currentActivity()
        // Page names with no matching branch fall through and do nothing.
        when (options.pageName()) {
            //跳转到个人中心
            FLUTTER_TO_PERSON_CENTER -> {
                val intent = Intent(activity, HomeActivity::class.java)
                // "home_current_page" picks the HomeActivity tab. This branch uses 4; the home
                // branch uses 0 and the cart branch uses 3.
                intent.putExtra("home_current_page", 4)
                activity.startActivity(intent)
            }
            //跳转返回首页
            FLUTTER_TO_HOME -> {
                val intent = Intent(activity, HomeActivity::class.java)
                intent.putExtra("home_current_page", 0)
                ActivityUtils.startActivity(intent)
            }
            // 跳转消息页面，未登录时先登录
            FLUTTER_TO_MESSAGE -> {
                // An empty or missing token is treated as logged out.
                val isToken = SP.getString("flutter.token")
                if (TextUtils.isEmpty(isToken)) {
                    // The runnable is stored before LoginActivity starts, so the message page
                    // opens as the follow-up to login and not at once.
                    LoginManager.setRunnable {
                        activity.startActivity(Intent(activity, MessageTypeActivity::class.java))
                    }
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    activity.startActivity(Intent(activity, MessageTypeActivity::class.java))
                }
            }
            // 电子发票签章
            FLUTTER_TO_SIGN_E_INVOICE -> {
                // The camera, storage-write and phone-state permissions are requested together.
                // The web page opens only if none of them is denied.
                XXPermissions.with(activity)
                    .permission(PermissionLists.getCameraPermission())
                    .permission(PermissionLists.getWriteExternalStoragePermission())
                    .permission(PermissionLists.getReadPhoneStatePermission())
                    .request(object : OnPermissionCallback {
                        override fun onResult(
                            grantedList: List<IPermission>, deniedList: List<IPermission>
                        ) {
                            // If any permission is denied, the branch shows a toast and returns,
                            // so the web view is not started.
                            if (deniedList.isNotEmpty()) {
                                XXPermissions.isDoNotAskAgainPermissions(activity, deniedList)
                                ToastUtils.showShort(PreviewDialog.TIP_SAVE_NO_PERMISSION)
                                return
                            }
                            // The result code is the requestCode carried by the Flutter options,
                            // so the web view's result can be matched to the request that Flutter
                            // made.
                            val intent = Intent(activity, X5WebViewActivity::class.java)
                            intent.putExtra(
                                "web_view_url",
                                options.arguments()["webUrl"].toString()
                            )
                            intent.putExtra("web_page_direct_go", false)

                            activity.startActivityForResult(intent, options.requestCode())

                        }
                    })
            }
            // 预览纸质发票
            FLUTTER_TO_PREVIEW_INVOICE -> {
                // Both values are converted with toString(), so an absent key arrives as "null".
                // The activity is started for a result using the Flutter requestCode.
                val intent = Intent(activity, OrderTicketPreviewActivity::class.java)
                intent.putExtra(
                    "order_ticket",
                    options.arguments()["ticketCode"].toString()
                )
                intent.putExtra(
                    "order_ticket_url",
                    options.arguments()["downloadUrl"].toString()
                )
                activity.startActivityForResult(intent, options.requestCode())
            }
            // 跳转资讯详情
            FLUTTER_TO_NEWS_DETAIL -> {
                // "informationId" must arrive as an Int. A missing key or a value of another type,
                // such as a Long or a String, makes the cast throw before the activity starts.
                ActivityUtils.startActivity(
                    Intent(
                        activity,
                        NewsDetailActivity::class.java
                    ).putExtra(
                        IntentConfig.NEWS_DETAIL_ID,
                        options.arguments()["informationId"] as Int
                    )
                )
            }
            //原生打开动态链接 打开webivew
            FLUTTER_TO_WEB_VIEW -> {
                // The URL is converted with toString(), but "showDirectGo" is cast to Boolean, so
                // the Flutter caller must always send that key as a boolean or the cast throws.
                val intent = Intent(activity, X5WebViewActivity::class.java)
                intent.putExtra(
                    "web_view_url",
                    options.arguments()["webUrl"].toString()
                )
                intent.putExtra(
                    "web_page_direct_go",
                    options.arguments()["showDirectGo"] as Boolean
                )

                activity.startActivity(intent)
            }
            //flutter 调用登陆校验是否需要登陆
            FLUTTER_TO_LOGIN -> {
                // This branch does not navigate; it only answers Flutter. If a token is present,
                // the "nativeEventToFlutterLogin" event is sent at once. Otherwise the same event
                // is queued to be sent after login.
                val isToken = SP.getString("flutter.token")

                if (TextUtils.isEmpty(isToken)) {
                    LoginManager.setRunnable {
                        val flutterParams = HashMap<String, Any?>()
                        // The incoming "type" is echoed back as a string, so Flutter can tell
                        // which action asked for the login check.
                        flutterParams["type"] = options.arguments()["type"].toString()
                        FlutterBoost.instance()
                            .sendEventToFlutter("nativeEventToFlutterLogin", flutterParams)
                    }
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    val flutterParams = HashMap<String, Any?>()
                    flutterParams["type"] = options.arguments()["type"].toString()
                    FlutterBoost.instance()
                        .sendEventToFlutter("nativeEventToFlutterLogin", flutterParams)
                }

            }
            // 跳转首页中的搜索页面
            FLUTTER_TO_SEARCH -> {
                // This is the only branch that guards the activity with a safe call; with a null
                // activity the search page does not open.
                activity?.apply {
                    activity.startActivity(Intent(activity, SearchInputActivity::class.java))
                }
            }
            //跳转招标详情页
            FLUTTER_TENDER_DETAIL_PAGE -> {
                // "tenderId" is converted through its text: 12 gives "12" and then 12. A double
                // 12.0 gives "12.0", and that text, like a missing key ("null"), throws
                // NumberFormatException.
                ActivityUtils.startActivity(
                    Intent(
                        activity, TenderDetailActivity::class.java
                    ).putExtra("tender_id", options.arguments()["tenderId"].toString().toInt())
                )
            }
            //登录后切换到招标中心页面
            FLUTTER_COLLECT_TO_TENDER_CENTER -> {
                // This branch reopens a Flutter page instead of a native one, through the same
                // builder that native callers use.
                jumpTenderCenterPage()
            }
            //跳转我的下载页面
            FLUTTER_TO_MY_DOWNLOAD -> {
                // "data" arrives as JSON text, or as an object whose toString() is JSON. It is
                // formatted, parsed with Gson into a FileBean and handed to the activity as an
                // extra.
                val file = GsonUtils.fromJson(
                    JsonUtils.formatJson(options.arguments()["data"].toString()),
                    FileBean::class.java
                )
                activity.startActivity(
                    Intent(
                        activity,
                        MyDownloadActivity::class.java
                    ).putExtra("data_key", file)

                )
            }
            //跳转上传合同页面
            FLUTTER_TO_UPLOAD_CONTRACT -> {
                // Only the order number is forwarded; a missing key arrives as the text "null".
                ActivityUtils.startActivity(
                    Intent(activity, OrderContractUploadActivity::class.java)
                        .putExtra(
                            "order_no",
                            options.arguments()["orderNo"].toString()
                        )
                )
            }

            //预览合同页面
            FLUTTER_TO_PREVIEW_CONTRACT, FLUTTER_TO_DOWNLOAD_CONTRACT -> {
                // Preview and download share one screen. Unlike the other fields, a missing
                // downloadUrl is turned into "" so that "null" is not used as a URL; orderNo and
                // contractName still go through plain toString().
                val downLoadUrl = if (options.arguments()["downloadUrl"] == null) {
                    ""
                } else {
                    options.arguments()["downloadUrl"].toString()
                }
                ActivityUtils.startActivity(
                    Intent(
                        activity,
                        OrderContractDownloadActivity::class.java
                    ).putExtra(
                        "order_no",
                        options.arguments()["orderNo"].toString()
                    ).putExtra(
                        "contract_download_name",
                        options.arguments()["contractName"].toString()
                    ).putExtra("contract_download_url", downLoadUrl)
                )
            }

            //跳转馆页面
            FLUTTER_TO_BRAND_ROOM -> {
                // selectedIndex is optional, but it must be an Int when present. brandName and
                // brandId are always written, as "null" when they are absent. search_type 2 marks
                // a brand search.
                val intent = Intent(activity, BrandRoomActivity::class.java)
                if (options.arguments().containsKey("selectedIndex")) {
                    intent.putExtra(
                        "tab_index", options.arguments()["selectedIndex"] as Int
                    )
                }
                intent.putExtra(
                    "search_keywords", options.arguments()["brandName"].toString()
                )
                intent.putExtra(
                    "search_key_id", options.arguments()["brandId"].toString()
                )
                if (options.arguments().containsKey("categoryId")) {
                    intent.putExtra(
                        "search_category_id",
                        options.arguments()["categoryId"].toString()
                    )
                }
                intent.putExtra("search_type", 2)
                // FLAG_ACTIVITY_NEW_TASK is added only on this route before starting through
                // ActivityUtils.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ActivityUtils.startActivity(intent)

            }

            //跳转商品详情页面
            FLUTTER_TO_GOOD_DETAIL -> {
                // This always opens the native detail page, whatever the "goodsDetailSwitch" flag
                // says, and it reads the key "goodId", not "goodsId".
                ActivityUtils.startActivity(
                    Intent(activity, GoodsDetailActivity::class.java)
                        .putExtra("goods_id", options.arguments()["goodId"].toString())
                )
            }

            //跳转特惠搜索结果页面
            FLUTTER_TO_SPECIAL_SALE_SEARCH_RESULT -> {
                // Only the keyword is forwarded; a missing "keyWord" becomes "null".
                val intent = Intent(activity, SpecialSaleGoodsSearchResultActivity::class.java)
                intent.putExtra("search_keywords", options.arguments()["keyWord"].toString())
                activity.startActivity(intent)
            }

            //返回购物车页面，未登录时先登录
            FLUTTER_TO_CART -> {
                // This follows the same login gate as the message branch, but the target is the
                // cart tab of HomeActivity (index 3).
                val isToken = SP.getString("flutter.token")
                if (TextUtils.isEmpty(isToken)) {
                    LoginManager.setRunnable {
                        activity.startActivity(Intent(activity, HomeActivity::class.java).apply {
                            putExtra("home_current_page", 3)
                        })
                    }
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    activity.startActivity(Intent(activity, HomeActivity::class.java).apply {
                        putExtra("home_current_page", 3)
                    })
                }
            }

            //打开自定义购物车页面
            FLUTTER_TO_SELF_CART -> {
                // The custom cart is opened with no extras and no login check.
                ActivityUtils.startActivity(Intent(activity, CartActivity::class.java))
            }

            //跳转聊天页面
            FLUTTER_TO_CHAT -> {
                // The Intent is built on the application context from BaseApp.obtain(), not on the
                // current activity, and is started through ActivityUtils.
                val intent = Intent(BaseApp.obtain(), ChatActivity::class.java)
                // Each extra is added only when its key is present, so the chat screen must cope
                // with any of them missing. Null values that are present become "".
                if (options.arguments().containsKey("fromPageName")) {
                    intent.putExtra(
                        "im_entrance_name", options.arguments()["fromPageName"]?.toString() ?: ""
                    )
                }
                // skuSource and imEntrance must be Int when present; any other type makes the cast
                // throw.
                if (options.arguments().containsKey("skuSource")) {
                    intent.putExtra(
                        "skuSource", options.arguments()["skuSource"] as Int
                    )
                }
                if (options.arguments().containsKey("imEntrance")) {
                    intent.putExtra(
                        "im_entrance", options.arguments()["imEntrance"] as Int
                    )
                }
                // goodsId is written under two extras, "goods_id" and "skuInformation", with the
                // same value.
                if (options.arguments().containsKey("goodsId")) {
                    intent.putExtra(
                        "goods_id", options.arguments()["goodsId"]?.toString() ?: ""
                    )
                    intent.putExtra(
                        "skuInformation", options.arguments()["goodsId"]?.toString() ?: ""
                    )
                }
                // "msgTrackData" is the key the jumpTo* methods use for tracking data. It is cast
                // unchecked to HashMap<String, String>, so the value must really be a map.
                if (options.arguments().containsKey("msgTrackData")) {
                    intent.putExtra(
                        "im_entrance_track_data", options.arguments()["msgTrackData"] as HashMap<String, String>
                    )
                }

                ActivityUtils.startActivity(intent)


            }
            //申请售后
            FLUTTER_TO_APPLY_AFTER_SALE -> {
                // Fetches the after-sale service types, with a placeholder Any() as the request
                // parameter. CallBackWithWD is built around a WaitingDialog on the current
                // activity.
                AfterSalesServiceRequest().requestAsync(Any(), object :
                    CallBackWithWD<AfterSalesServiceResponse>(
                        WaitingDialog(activity)
                    ) {
                    override fun onSuccess(
                        response: AfterSalesServiceResponse?, userCore: UserCore?
                    ) {
                        // super.onSuccess runs first. The type dialog then opens only when the
                        // response, its data and afterSalesServiceList are all non-null; otherwise
                        // nothing is shown.
                        super.onSuccess(response, userCore)
                        response?.data?.afterSalesServiceList?.apply {
                            GoodsAfterSaleTypeDialogN(
                                activity,
                                options.arguments()["orderNo"].toString(),
                                this,
                            ).show()
                        }
                    }
                })
            }

            //跳转售后列表
            FLUTTER_TO_CHECK_AFTER_SALE -> {
                // The order number is forwarded as text, and an absent key becomes "null".
                activity.startActivity(
                    Intent(
                        activity,
                        AfterSaleListActivity::class.java
                    ).putExtra(
                        "order_no",
                        options.arguments()["orderNo"].toString(),
                    )
                )
            }
            //跳转找货页面
            FLUTTER_TO_FIND_GOOD -> {
                // This is the native side of FLUTTER_TO_FIND_GOOD. queryPlace goes through its
                // text and toInt(), so "3" or 3 gives 3, while a missing key or a non-integer such
                // as "3.0" throws NumberFormatException.
                val intent = Intent(activity, InquiryActivity::class.java)
                val goodsName = options.arguments()["goodsName"].toString()
                val queryPlace = options.arguments()["queryPlace"].toString().toInt()
                // InquiryRequest.Param is passed whole under its own class name as the extra key,
                // with the fields filled by position. The page source is always
                // "GoodDetailActivity", whichever Flutter page asked.
                intent.putExtra(
                    InquiryRequest.Param::class.java.name,
                    InquiryRequest.Param(null, queryPlace, 4, null, null, goodsName)
                )
                intent.putExtra("inquiry_page_from", "GoodDetailActivity")
                ActivityUtils.startActivity(intent)
            }
            //下载出库单
            FLUTTER_TO_DOWNLOAD_OUTBOUND -> {
                // Requests the outbound data for the order number. The callback is built with
                // false, and on success it opens OutboundDialog for the same order number without
                // reading the response body.
                OutBoundDownRequest().requestAsync(
                    OutBoundDownRequest.Param(options.arguments()["orderNo"].toString(), 0),
                    object : BaseCallback<OutBoundDownResponse>(false) {
                        override fun onSuccess(
                            response: OutBoundDownResponse?, userCore: UserCore?
                        ) {
                            OutboundDialog(activity, options.arguments()["orderNo"].toString()).show()
                        }
                        // The default business-exception handling runs first. An explanatory
                        // dialog is added only for the code "OUTBOUND_NOT_EXIST"; other codes get
                        // no extra UI here.
                        override fun onBusinessException(exception: BaseCallback.Exception, response: OutBoundDownResponse?) {
                            super.onBusinessException(exception, response)
                            if (response?.code == "OUTBOUND_NOT_EXIST") {
                                CommonDialog.Builder(activity)
                                    .setMessage("该订单的出库单信息尚未维护完整，已通知销售顾问跟进。")
                                    .setPositiveButton(R.string.i_know)
                                    .setMessageGravity(Gravity.CENTER)
                                    .setDialogBg(R.drawable.bg_fff_solid_24_radius)
                                    .setPositiveButtonTextColor(R.color.color_0099ff)
                                    .setDialogBg(R.drawable.bg_fff_solid_16_radius).create().show()
                            }
                        }
                    })



            }
            //跳转采购指南详情
            FLUTTER_PURCHASE_DETAIL_GUIDE -> {
                // Both the id and the title are forwarded as text, and either one becomes "null"
                // when absent.
                activity.startActivity(
                    Intent(
                        activity,
                        PurchaseGuideDetailActivity::class.java
                    ).putExtra(
                        "purchase_guide_id",
                        options.arguments()["purchaseId"].toString()
                    ).putExtra(
                        "purchase_guide_title",
                        options.arguments()["purchaseTitle"].toString()
                    )
                )
            }
            //跳转搜索结果
            FLUTTER_TO_SEARCH_RESULT -> {
                // searchType is required and must be an Int, or the cast throws. Its value picks
                // which extras are written below.
                val intent = Intent(activity, NewSearchResultActivity::class.java)

                val searchType: Int = options.arguments()["searchType"] as Int
                // When isFromChannel is present it must be a Boolean. Only true adds the service
                // id "5"; false or an absent key leaves it out.
                if (options.arguments().containsKey("isFromChannel")) {
                    val isFromChannel = options.arguments()["isFromChannel"] as Boolean
                    if (isFromChannel) {
                        intent.putExtra(
                            "search_service_id",
                            "5"
                        )
                    }
                }
                // 0 is a keyword search, 1 a category search with optional filters, and 2 a brand
                // search. Any other value still starts the activity, carrying at most the service
                // id.
                when (searchType) {
                    0 -> {
                        intent.putExtra(
                            "search_keywords",
                            options.arguments()["keyWord"].toString()
                        )
                    }
                    // Required and optional values are treated differently: categoryId is always
                    // written, as "null" if absent, while each optional filter is added only when
                    // its key exists. For example, arguments {searchType:1, categoryId:7,
                    // brandId:3} give search_type 1, search_key_id "7" and search_brand_id "3".
                    1 -> {
                        intent.putExtra("search_type", 1)
                        intent.putExtra(
                            "search_key_id",
                            options.arguments()["categoryId"].toString()
                        )
                        if (options.arguments().containsKey("brandId")) {
                            intent.putExtra(
                                "search_brand_id",
                                options.arguments()["brandId"].toString()
                            )
                        }
                        if (options.arguments().containsKey("keyWord")) {
                            intent.putExtra(
                                "search_relative_word",
                                options.arguments()["keyWord"].toString()
                            )
                        }
                        if (options.arguments().containsKey("deptId")) {
                            intent.putExtra(
                                "search_dept_id",
                                options.arguments()["deptId"].toString()
                            )
                        }
                        if (options.arguments().containsKey("attrNameId")) {
                            intent.putExtra(
                                "search_attr_name_id",
                                options.arguments()["attrNameId"].toString()
                            )
                        }
                        if (options.arguments().containsKey("attrId")) {
                            intent.putExtra(
                                "search_attr_id",
                                options.arguments()["attrId"].toString()
                            )
                        }
                    }
                    // This sets the same brand extras as the brand-room branch, but here they lead
                    // to the search results screen.
                    2 -> {
                        intent.putExtra(
                            "search_keywords",
                            options.arguments()["brandName"].toString()
                        )
                        intent.putExtra(
                            "search_key_id",
                            options.arguments()["brandId"].toString()
                        )
                        intent.putExtra("search_type", 2)
                        if (options.arguments().containsKey("categoryId")) {
                            intent.putExtra(
                                "search_category_id",
                                options.arguments()["categoryId"].toString()
                            )
                        }
                    }
                }
                activity.startActivity(intent)
            }

        }
    }


}
