/*
 * Sets up the app's third-party SDKs and bridges events from Flutter to native code. AppSdkInit is
 * a singleton whose init methods are each called on their own: initUmeng, initMtj, initBugly and
 * initX5 configure analytics, crash reporting and the X5 web kernel, and initMtj and initBugly
 * depend on BaseApp.appEnv. initFlutterBoost registers a delegate for page pushes and one
 * "flutterEventToNative" listener that dispatches on arguments["id"]. Some branches reply to
 * Flutter through sendEventToFlutter, while others only act natively. Many branches use
 * FlutterBoost.instance().currentActivity(), so they need an activity to be current when the event
 * arrives.
 */
package com.cynolia.android.base

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.cynolia.android.config.URL
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.request.MessageNoReadCountRequest
import com.cynolia.android.net.response.KingKongType
import com.cynolia.android.net.response.MsgNoReadCountResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.service.AppUnReadMessageService
import com.cynolia.android.service.ShareToWechatService
import com.cynolia.android.share.ShareInfo
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.OrderCancelTrackData
import com.cynolia.android.util.NotificationsUtil
import com.cynolia.android.util.ThreadUtil
import com.cynolia.android.util.VDJumpUtil
import com.cynolia.android.wxapi.ShareUtil
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.embedding.engine.FlutterEngine
import org.json.JSONObject

object AppSdkInit {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var flutterEngine: FlutterEngine

    /**
     * Starts Umeng with the app key, the channel "Umeng", the phone device type and null as the
     * last argument.
     */
    fun initUmeng(context: Context) {
        UMConfigure.init(
            context,
            "YOUR_UMENG_APPKEY",
            "Umeng",
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        //在所有同事件的发送之前调用此API设置统计模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    /**
     * The Application passed here is captured by the event listener and used later by the
     * wxServiceChat branch. setup runs before the listener is added to the same FlutterBoost
     * instance.
     */
    fun initFlutterBoost(context: Application){
        FlutterBoost.instance().setup(
            context, object : FlutterBoostDelegate {
                // Native page requests from Flutter go unchanged to
                // FlutterToNativeRoute.flutterToNative.
                override fun pushNativeRoute(options: FlutterBoostRouteOptions) {
                    FlutterToNativeRoute.flutterToNative(options)
                }

                override fun pushFlutterRoute(options: FlutterBoostRouteOptions) {
                    // Opens Flutter pages on the cached engine rather than creating a new engine
                    // for each page.
                    val builder = FlutterBoostActivity.CachedEngineIntentBuilder(
                        FlutterBoostActivity::class.java
                    )
                    // destroyEngineWithActivity(false) keeps the shared engine alive when this
                    // activity finishes, so later pages can reuse it. The page name becomes the
                    // url and the Flutter arguments become the url params.
                    val intent = builder.backgroundMode(
                        FlutterActivityLaunchConfigs.BackgroundMode.opaque
                    ).destroyEngineWithActivity(false).uniqueId(options.uniqueId()).url(options.pageName())
                        .urlParams(options.arguments()).build(FlutterBoost.instance().currentActivity())

                    // Started from whichever activity is current, so a foreground activity must
                    // exist.
                    FlutterBoost.instance().currentActivity().startActivity(intent)
                }
            },
            /* onEngineCreate */ { engine ->
                engine?.plugins
            })
        // 注册events 两端共用（监听flutter的方法调用）
        FlutterBoost.instance().addEventListener("flutterEventToNative") { name, arguments ->
            //这里监听flutterEvent调用的方法id（id==flutter中使用FlutterBoosterHandler里面传入的id，就可以通过id回调相关数据）
            val id = arguments["id"]
            // An id that matches no branch is ignored, and Flutter gets no reply.
            if(id=="unReadNumValue"){
                // The count request is async, so the reply reaches Flutter later as a
                // "nativeEventToFlutter" event.
                AppUnReadMessageService().getNoReadCount(object : AppUnReadMessageService.OnNumCallback{
                    override fun callBack(unMessageNum: String, unChatNum: String) {

                        val map = mutableMapOf<String, Any>()
                        //直接返回原生的数据就好
                        map["messageCount"] = unMessageNum
                        // Both counts reach Flutter as strings, not numbers.
                        map["chatCount"] = unChatNum
                        //通过原生方法直接向flutter那端发送调用即可
                        FlutterBoost.instance().sendEventToFlutter("nativeEventToFlutter", map)
                    }

                })
            }else if(id=="shareToWechat"){//微信保存发票图片
                // A plain as String cast throws if the key is absent or holds another type, and
                // the event handling stops there.
                val url = arguments["invoiceDownUrl"] as String
                val invoiceCode = arguments["invoiceCode"] as String
                // Hands the invoice download url and invoice code to
                // ShareToWechatService.startDown.
                ShareToWechatService().startDown(url,invoiceCode)

            }else if(id=="wxServiceChat"){//跳转微信客服会话
                //用于微信客服跳转签名
                val corpId = arguments["corpId"] as String
                val url = arguments["url"] as String
                // Uses the Application context captured by initFlutterBoost, not the current
                // activity.
                ShareUtil.wxServiceChat(context,corpId,url)

            }else if(id=="share") {
                // sharePlatform and shareType must arrive as Int, or the cast throws.
                val sharePlatform = arguments["sharePlatform"] as Int
                val shareType = arguments["shareType"] as Int
                // toString on a missing key yields the text "null". An absent shareTitle is
                // therefore shared as "null", not as an empty title.
                val shareTitle = arguments["shareTitle"].toString()
                val shareWebUrl = arguments["shareWebUrl"].toString()
                val shareDescription = arguments["shareDescription"].toString()
                // A missing key gives "", so an absent shareThumbUrl takes the branch without a
                // thumbnail below.
                val shareThumbUrl = arguments["shareThumbUrl"]?.toString() ?: ""
                // One ShareInfo is shared by the thumbnail callbacks and share(), so the bitmap
                // set by Glide is still on it when share() fills the rest.
                val info = ShareInfo()
                info.mThumbUrl = shareThumbUrl
                // Fills the share's fields and starts it. Only 1, 2 and 3 are handled. Any other
                // sharePlatform ends with nothing shared and no reply.
                fun share() {
                    info.shareType = shareType
                    info.title = shareTitle
                    info.webpageUrl = shareWebUrl
                    info.desc = shareDescription
                    // The current activity is read when share() runs, which may be after the Glide
                    // load finishes rather than when the event arrived.
                    val util = ShareUtil.regToWX(FlutterBoost.instance().currentActivity())
                    when (sharePlatform) {
                        1 -> { //微信
                            util.shareWxFriend(info)
                        }
                        2 -> { //朋友圈
                            util.shareWxFriendZone(info)
                        }
                        3 -> {//企业微信
                            util.shareWWxFriend(info)
                        }
                    }
                }
                if (shareThumbUrl.isNotEmpty()) {
                    // Sharing waits for Glide to deliver the bitmap. If the load fails,
                    // the share goes ahead without a thumbnail.
                    Glide.with(FlutterBoost.instance().currentActivity())
                        .asBitmap()
                        .load(URL.getHttpUrl(shareThumbUrl))
                        .into(object : SimpleTarget<Bitmap>(){
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // The bitmap must be set before setThumb runs. The share starts
                                // only once OnCompressCallback reports success.
                                info.bitmap = resource
                                // Only onSuccess is handled. If setThumb never calls it, the share
                                // never starts.
                                info.setThumb(object :ShareInfo.OnCompressCallback{
                                    override fun onSuccess(thumb: ByteArray) {
                                        share()
                                    }

                                })
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                share()
                            }
                        })
                } else {
                    // With no thumbnail the share starts at once.
                    share()
                }
            }else if(id =="notificationState"){//app通知开关状态
                // The reply uses the same "nativeEventToFlutter" name as the unread counts, so
                // Flutter can only tell them apart by their keys ("isShow" versus "messageCount"
                // and "chatCount").
                val map = HashMap<String, Any>()//定义一个Map，用于存放数据
                // checkNotifySetting runs against the current activity, and its result is sent
                // under "isShow".
                val isShow = NotificationsUtil.checkNotifySetting(FlutterBoost.instance().currentActivity())
                map["isShow"] = isShow
                FlutterBoost.instance().sendEventToFlutter("nativeEventToFlutter", map)

            }else if(id =="toSystemSetting"){
                //跳转至系统设置开关状态
                NotificationsUtil.openNotifySetting(FlutterBoost.instance().currentActivity())
            }else if(id=="crashToNativeKey"){
                //上传FLutter未捕获异常
                val exception = arguments["exception"] as String
                val stack = arguments["stack"] as String
                // The exception text and the stack become the Throwable message, and Bugly records
                // it as a caught exception.
                val throwable = Throwable(exception + "\n" + stack)
                CrashReport.postCatchedException(throwable)


            }else if(id=="flutterPageStartKey"){//页面埋点-页面开始
                // Pairs with the onPageEnd call in the "flutterPageEndKey" branch for the same
                // pageName.
                val pageName = arguments["pageName"] as String
                StatService.onPageStart(FlutterBoost.instance().currentActivity(), pageName)

            }else if(id=="flutterPageEndKey"){//页面埋点-页面结束
                val pageName = arguments["pageName"] as String
                // Passed unchanged as the first argument to StatMap.statPage.
                var pviewName = "10041015"
                var createTime = 0L
                // createTime is the elapsed time since startTime in milliseconds. If startTime was
                // 1500 ms ago, it is 1500. Without startTime it stays 0.
                if(arguments["startTime"]!=null){
                    // startTime must arrive as a Long, or the cast throws.
                    val startTime = arguments["startTime"] as Long
                    createTime = System.currentTimeMillis() - startTime
                }
                StatMap.statPage(pviewName, null, createTime.toLong(), 0)
                StatService.onPageEnd(FlutterBoost.instance().currentActivity(), pageName)
            }else if(id=="flutterTrackDataKey"){//Flutter页面更多埋点
                // The unchecked cast is not verified at runtime. A non-Map params fails on the
                // cast, and a missing params fails as null. A type matching no branch records
                // nothing.
                val params=arguments["params"] as Map<String, Any>
                val type= arguments["type"]
                //订单列表-取消订单返回对象参数
                if (type == "orderListCancel") {
                    // The four order branches build the same object holding only orderNo and
                    // differ only in the StatSpm constant passed. A missing orderNo becomes null
                    // through the nullable cast.
                    val orderCancelTrackData = OrderCancelTrackData()
                    orderCancelTrackData.orderNo = params["orderNo"] as String?
                    StatMap.stat(
                        GsonUtils.toJson(orderCancelTrackData),0,StatSpm.orderCancel,null,null,null,null
                    )
                    //订单详情-取消订单返回对象参数
                } else if (type == "orderDetailCancel") {
                    val orderCancelTrackData = OrderCancelTrackData()
                    orderCancelTrackData.orderNo = params["orderNo"] as String?
                    StatMap.stat(
                        GsonUtils.toJson(orderCancelTrackData),0,StatSpm.orderDetailCancel,null,null,null,null
                    )
                    //订单列表返回结果对象参数
                } else if (type == "orderListBuyAgain") {
                    val orderCancelTrackData = OrderCancelTrackData()
                    orderCancelTrackData.orderNo = params["orderNo"] as String?
                    StatMap.stat(
                        GsonUtils.toJson(orderCancelTrackData),0,StatSpm.orderBuyAgain,null,null,null,null
                    )
                    //订单详情返回结果对象参数
                } else if (type == "orderDetailBuyAgain") {
                    val orderCancelTrackData = OrderCancelTrackData()
                    orderCancelTrackData.orderNo = params["orderNo"] as String?
                    StatMap.stat(
                        GsonUtils.toJson(orderCancelTrackData),0,StatSpm.orderDetailBuyAgain,null,null,null,null
                    )
                    //开启推送
                } else if (type == "orderNotification") {
                    // Enabling notifications is recorded with no payload.
                    StatMap.stat(null,0,StatSpm.orderListOpenNotify,null,null,null,null)

                }else if(type =="tenderGoods"){//竞价详情 点击商品
                    // org.json's put with a null value removes the key, so a missing skuNo or
                    // skuName is left out of the JSON.
                    val jsonObject = JSONObject()
                    jsonObject.put("skuNo", params["skuNo"])
                    jsonObject.put("skuName", params["skuName"])
                    StatMap.stat(jsonObject.toString(), 0, StatSpm.tenderDetailGoods,null,null,null,null)
                }else if(type =="tenderCategory"){//竞价详情 点击品类
                    val jsonObject = org.json.JSONObject()
                    // Flutter's cateId and cateName are renamed to categoryId and categoryName in
                    // the recorded JSON.
                    jsonObject.put("categoryId", params["cateId"])
                    jsonObject.put("categoryName", params["cateName"])
                    StatMap.stat(jsonObject.toString(),0,StatSpm.tenderDetailCate,null,null,null,null)
                }
            }else if(id =="flutterToNativeBannerKey"){//Flutter端跳转原生Banner LifecycleOwner： 用到登录业务功能，传值类名
                val params=arguments["params"] as Map<String, Any>
                // The safe casts turn a missing or wrongly typed value into null instead of
                // throwing, and VDJumpUtil.jump receives that null. "HomeFragment" is passed as a
                // plain string.
                val showType = params["showType"] as? Int
                val url = params["url"] as? String
                VDJumpUtil.jump(FlutterBoost.instance().currentActivity(),showType,url,"HomeFragment",null)
            }else if(id=="flutterToNativeKingKongKey"){//Flutter端跳转原生KingKong LifecycleOwner： 用到登录业务功能，传值类名
                val params=arguments["params"] as Map<String, Any>
                // Converts the untyped map into a KingKongType by serialising it to JSON and
                // parsing that back with Gson.
                val data = GsonUtils.fromJson(GsonUtils.toJson(params), KingKongType::class.java)
                val activity = FlutterBoost.instance().currentActivity()
                // Null when the key is absent or not a Boolean.
                val isFromChannel = arguments["isFromChannel"] as? Boolean
                VDJumpUtil.jumpKind(activity,data,isFromChannel)
            }else if(id=="userInfoKey"){//获取用户信息
                // Only userCore from the callback is read. The unread count response itself is not
                // used in building the reply.
                MessageNoReadCountRequest().requestAsync(Any(), object:
                    BaseCallback<MsgNoReadCountResponse>(false) {
                    // If userCore is null, each field's toString gives the text "null", so Flutter
                    // still gets every key.
                    override fun onSuccess(response: MsgNoReadCountResponse?, userCore: UserCore?) {

                        val map = mutableMapOf<String, Any>()
                        //直接返回原生的数据就好
                        map["belongPlatform"] = userCore?.belongPlatform.toString()//销售平台
                        map["customerNature"] = userCore?.customerNature.toString()//用户企业性质
                        map["existBusiness"] = userCore?.existBusiness.toString()//是否存在业务员
                        map["loginStatus"] = userCore?.loginStatus.toString()//登录状态
                        map["traderStatus"] = userCore?.traderStatus.toString()//商城会员状态
                        // The service number comes from VDConfig, not from the request.
                        map["serviceTelePhone"] = VDConfig.SERVICE_NUMBER
                        //通过原生方法直接向flutter那端发送调用即可
                        FlutterBoost.instance().sendEventToFlutter("nativeUserInfoKey", map)
                    }
                })
            }else if(id=="hotOnline"){//客户体验部热线
                val params=arguments["params"] as Map<String, Any>
                // A missing mobile becomes the text "null", which is still handed to
                // PhoneUtils.dial.
                val number=params["mobile"].toString()
                PhoneUtils.dial(number)
            }
        }
    }

    /**
     * mtj初始化
     */
    fun initMtj(context: Context) {
        // Auto tracing is switched on only when appEnv is "atl". In every other environment the
        // Mtj SDK is left without this call.
        if ("atl" == BaseApp.appEnv) {
            StatService.autoTrace(context)
        }
    }


    /**
     * bugly异常上传
     */
    fun initBugly(context: Context) {
        // "atl" selects the release app id and any other appEnv selects the test id. The final
        // false is the SDK's debug flag.
        CrashReport.initCrashReport(
            context,
            if (BaseApp.appEnv == "atl") "YOUR_BUGLY_APPID_RELEASE" else "YOUR_BUGLY_APPID_TEST",
            false
        )
    }

    /**
     * X5 初始化
     */
    fun initX5(context: Context) {
        // All X5 setup runs inside the block given to ThreadUtil.exe, so this method may return
        // before the kernel is ready.
        ThreadUtil.exe {
            // These settings go to initTbsSettings before initX5Environment runs at the end of the
            // block.
            val map = HashMap<String, Any>()
            map.put("use_speedy_classloader", true)
            map.put("use_dexloader_service", true)
            com.tencent.smtt.sdk.QbSdk.initTbsSettings(map)

            com.tencent.smtt.sdk.QbSdk.setDownloadWithoutWifi(true)//在非wifi状态下，也下载安装

            QbSdk.setTbsListener(object : TbsListener {
                override fun onDownloadFinish(p0: Int) {
                }

                override fun onInstallFinish(p0: Int) {
                }

                override fun onDownloadProgress(p0: Int) {
                }

            })
            // Passed to initX5Environment below. onCoreInitFinished only writes a debug log line.
            val cb = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(arg0: Boolean) {
                    // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。

                }

                override fun onCoreInitFinished() {
                    LogUtils.d("QbSdk", "内核初始化完毕")
                }
            }
            // Called last, after the settings, the download policy and the listener are in place.
            com.tencent.smtt.sdk.QbSdk.initX5Environment(context, cb)
        }
    }


}
