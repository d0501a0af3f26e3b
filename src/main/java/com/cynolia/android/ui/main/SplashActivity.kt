/*
 * Runs the launch screen, deciding where the user goes next and whether a splash ad is shown
 * first. doLogic may jump straight to a push or deep-link target, then showAppProtocol either
 * calls request() at once or shows consent dialogs whose agreement runs appInit and then
 * request(). request() starts background reports and getSplashAd, which either loads and shows an
 * ad through showAd and mHandler or calls willTurnHome. Several timeouts, the countdown and the
 * skip button can all call willTurnHome, and the mIsTurnedHome flag makes only the first one
 * navigate. mIsEnterHomeActivity and mIsFinishNow carry doLogic's routing decision forward.
 */
package com.cynolia.android.ui.main

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mobstat.StatService
import com.solledex.util.SP
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils
import com.cynolia.android.R
import com.cynolia.android.base.AppManager
import com.cynolia.android.base.AppSdkInit
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.BaseApp
import com.cynolia.android.config.VDConfig
import com.cynolia.android.jpush.AndroidPushHelper
import com.cynolia.android.model.DeviceInfo
import com.cynolia.android.model.LedgeProfile
import com.cynolia.android.net.request.DeviceCookieRequest
import com.cynolia.android.net.request.MonitorAppRequest
import com.cynolia.android.net.request.OrderRulesRequest
import com.cynolia.android.net.request.PushRecordRequest
import com.cynolia.android.net.request.SplashAdRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.DeviceCookieResponse
import com.cynolia.android.net.response.OrderRulesResponse
import com.cynolia.android.net.response.SplashAdData
import com.cynolia.android.net.response.SplashAdResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.service.TimerService
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.VDEventTrackManager
import com.cynolia.android.tencent.qcloud.tim.demo.helper.ConfigHelper
import com.cynolia.android.tencent.qcloud.tim.demo.signature.GenerateTestUserSig
import com.cynolia.android.ui.dialog.ProtocolDialog
import com.cynolia.android.ui.dialog.ProtocolNextStepDialog
import com.cynolia.android.util.MtjUtil
import com.cynolia.android.util.NotificationsUtil
import com.cynolia.android.util.NumberUtil
import com.cynolia.android.util.VDJumpUtil
import com.valvoza.shop.webcore.core.ValvoZaWeb
import org.json.JSONObject
import retrofit2.Call
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread

class SplashActivity : BaseActivity() {

    /**
     * Written by the background thread in showAd once the image has loaded. clickEvent ignores ad
     * taps while this is still null.
     */
    private var adDrawable: Drawable? = null
    /**
     * Replaced with a new instance in showAd because a cancelled Timer cannot schedule again. It
     * is cancelled when the ad loads, when the ad is clicked and in onDestroy.
     */
    private var timer = Timer()
    /**
     * Kept so the ad-click handler can read the showType and url of the ad being displayed.
     */
    private var adData: SplashAdData? = null
    /**
     * Created by mHandler when the ad is shown. It is cancelled on skip, on destroy, and before an
     * ad click navigates away.
     */
    private var mAdDownTimer: CountDownTimer? = null

    /**
     * Set when doLogic has already started HomeActivity with a pending jump. willTurnHome then
     * only finishes this screen instead of starting HomeActivity a second time.
     */
    private var mIsEnterHomeActivity = false
    /**
     * Set when doLogic jumped directly inside an already running task, so doLogic finishes before
     * the protocol and ad steps.
     */
    private var mIsFinishNow = false
    /**
     * Once true, later willTurnHome callbacks and any late ad-show message are ignored.
     */
    private var mIsTurnedHome = false

    companion object {
        private const val MSG_WHAT_AD_SHOW = 101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.i("Cynolia App Open-->")
        // A window feature must be requested before content is added, so the no-title feature and
        // the fullscreen flag are set before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        VDEventTrackManager.getInstance()
            .trackPageEvent(javaClass.simpleName, null, "app_launch", "2")
    }

    override fun loadView() {
        // If HomeActivity is already alive, this splash was reopened on top of a running app and
        // is finished.
        if (AppManager.isActivityExist(HomeActivity::class.java)) {
            LogUtils.i("Splash-Page reopen--> Finish Splash.")
            finish()
        }
        setContentView(R.layout.activity_splash)
    }

    override fun initListener() {
        // Both views route their clicks to clickEvent through this activity.
        findViewById<TextView>(R.id.splash_timer)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.splash_ad_img)?.setOnClickListener(this)
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            R.id.splash_timer -> {
                // Cancelling the countdown keeps its onFinish from also firing; willTurnHome(1)
                // leaves almost immediately.
                mAdDownTimer?.cancel()
                willTurnHome(1)

                //【广告跳过】点击
                statSplashAdPass()
            }
            R.id.splash_ad_img -> {
                val adData = adData
                // Ad taps only count once both the ad data and its drawable exist, that is, after
                // the image is actually on screen.
                if (adData != null && adDrawable != null) {

                    //【广告点击】
                    adData.let { statSplashAdClick(it?.advertiseId, it?.showType, it?.url) }

                    // For this showType the click is recorded but no navigation happens, and the
                    // countdown keeps running.
                    if (adData.showType == 494)
                        return

                    mAdDownTimer?.cancel()

                    // Stops the fallback Timer, then hands the ad's target to HomeActivity to open
                    // once it starts, and closes the splash.
                    timer.cancel()
                    HomeActivity.startWithTask(this) {
                        VDJumpUtil.jump(this, this.adData?.showType, this.adData?.url, "SplashActivity")
                    }
                    finish()
                }
            }
        }
    }

    override fun doLogic() {
        // getRunningTasks(1) returns the current task. numActivities > 1 means other activities
        // sit beneath the splash, so the app was already running.
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningTask = activityManager.getRunningTasks(1)
        val from = intent?.getStringExtra("from") ?: ""
        // Routing only applies to returning users who have agreed to the protocol. Intent extras
        // ("from", "type", "value") take precedence over a data URI.
        if (SP.getBoolean("has_open_once") == true && SP.getBoolean(
                "IF_AGREE_PROTOCOL",
                false
            )
        ) {
            if (from.isNotEmpty()) {
                // getIntExtra falls back to 0, so type is non-null whenever an intent exists.
                val type = intent?.getIntExtra("type", 0)
                val value = intent?.getStringExtra("value")
                if (type != null) {
                    // In a running task the target is opened directly and the splash is closed.
                    // Otherwise HomeActivity is started first and opens the target itself.
                    if (runningTask[0].numActivities > 1) {
                        VDJumpUtil.jump(this, type, value, "SplashActivity")
                        mIsFinishNow = true
                    } else {
                        HomeActivity.startWithTask(this) {
                            VDJumpUtil.jump(this, type, value, "SplashActivity")
                        }
                        mIsEnterHomeActivity = true
                    }
                }
            } else if (intent?.data != null) {
                val uri = intent?.data
                val type = uri?.getQueryParameter("type")
                val value = uri?.getQueryParameter("value")
                if (type != null) {
                    // 解析失败时按 0 处理
                    var typeInt = 0
                    // For example, "?type=12&value=x" gives typeInt 12.
                    runCatching {
                        typeInt = type.toInt()
                    }
                    if (runningTask[0].numActivities > 1) {
                        VDJumpUtil.jump(this, typeInt, value, "SplashActivity")
                        mIsFinishNow = true
                    } else {
                        HomeActivity.startWithTask(this) {
                            VDJumpUtil.jump(this, typeInt, value, "SplashActivity")
                        }
                        mIsEnterHomeActivity = true
                    }
                }
            }
        }
        // The flag is reset to false on every launch.
        SP.save("CLOSE_ORDER_GUIDE", false)
        // After a direct jump in an existing task, the protocol, SDK and ad steps are skipped
        // entirely.
        if (mIsFinishNow) {
            finish()
            return
        }
        showAppProtocol()
    }

    /**
     * Start初始化动作
     * 上报设备信息和LedgeProfile信息
     */
    private fun statStartAction() {
        // Reports device and app-version details as two JSON strings under one event. After 600 ms
        // it also reports the Android ID, but only while the stored device_id is still empty.
        val map = HashMap<String, String>()
        //上报设备信息
        val deviceInfo = DeviceInfo(
            DeviceUtils.getManufacturer(),
            Build.BRAND,
            DeviceUtils.getModel(),
            DeviceUtils.getUniqueDeviceId(),
            DeviceUtils.getSDKVersionName(),
            NetworkUtils.getNetworkType().name
        )
        //上报 LedgeProfile 信息
        val ledgeProfile = LedgeProfile(AppUtils.getAppVersionName(), SP.getInt("account_id").toString())
        LogUtils.i("设备信息====", """${Gson().toJson(deviceInfo)}      +      ${Gson().toJson(ledgeProfile)}""")
        map["DeviceInfo"] = Gson().toJson(deviceInfo)
        map["LedgeProfile"] = Gson().toJson(ledgeProfile)
        MtjUtil.onEvent(this, "000001", map)
        //上报Android设备id
        Handler().postDelayed({
            if (SP.getString("device_id", "").isEmpty()) {
                MtjUtil.onEvent(this, "999990", HashMap<String, String>().apply {
                    put("device_id", DeviceUtils.getAndroidID())
                })
            }
        }, 600)
    }

    /**
     * 启动心跳服务
     */
    private fun startHeart() {
        // Starts the heartbeat service; calling startService again while the service runs does not
        // create a second instance.
        val intent = Intent(this, TimerService::class.java)
        startService(intent)
    }

    /**
     * Runs only after the user agrees in one of the protocol dialogs. It initializes the SDKs and
     * then calls request(). X5 is set up before ValvoZaWeb, which is configured to use the X5 web
     * view type.
     */
    private fun appInit() {
        AppSdkInit.initBugly(this)
        AppSdkInit.initUmeng(this)
        AppSdkInit.initFlutterBoost(this.application)
        AndroidPushHelper.init(this)
        AppSdkInit.initX5(this)
        
        // Stores the unique device id under a "flutter."-prefixed key.
        SP.save("flutter.androidId", DeviceUtils.getUniqueDeviceId())
        StatService.setAuthorizedState(this, true)
        AppSdkInit.initMtj(this)

        TUIKit.init(
            BaseApp.obtain()?.baseContext, GenerateTestUserSig.SDKAPPID,
            ConfigHelper().configs
        )

        ValvoZaWeb.init(
            this,
            VDConfig.GOOSE_APP_ID,
            VDConfig.GOOSE_CLIENT_ID,
            ValvoZaWeb.WebViewType.X5
        )

        // Background reports and the ad request start only after the SDKs above are initialized.
        request()
    }

    private fun request() {
        // Registers a crash callback that sends both the throwable message and the full crash info
        // string; the callback ignores the response.
        CrashUtils.init {
            //崩溃信息上报
            MonitorAppRequest().requestAsync(MonitorAppRequest.Param(
                MonitorAppRequest.Data(it.throwable.message, it.toString())
            ), object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {}
            })
        }
        startHeart()
        // getSplashAd decides when and where to navigate; the other calls are fire-and-forget
        // reports and fetches.
        getSplashAd()
        statStartAction()
        getOrderRules()

        // A device cookie is requested only when the stored value isn't numeric. getDeviceCookie
        // stores either the server's id or, on failure, the unique device id.
        var cookieId = SP.getString("flutter.cookieId")
        if (!NumberUtil.isNumeric(cookieId)) {
            getDeviceCookie()
        }

        //上报通知状态
        notifyRecord()
    }

    private fun notifyRecord() {
        // Sends 1 when notifications are enabled for this app and 0 otherwise.
        val notifyStatus = if (NotificationsUtil.checkNotifySetting(this)) 1 else 0
        PushRecordRequest().requestAsync(
            PushRecordRequest.Param(notifyStatus),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {}
            })
    }

    private fun showAppProtocol() {
        // Users who already agreed go straight to request(). Otherwise, refusing the first dialog
        // opens a second one, refusing that exits the app, and agreeing in either saves the flag
        // and runs appInit.
        if (SP.getBoolean("IF_AGREE_PROTOCOL", false)) {
            request()
        } else {
            val dialog = ProtocolDialog().apply {
                onProtocolCallback = (object : ProtocolDialog.OnProtocolCallback {
                    override fun onAgree() {
                        SP.save("IF_AGREE_PROTOCOL", true)
                        appInit()
                    }

                    override fun onRefuse() {
                        val nextStepDialog = ProtocolNextStepDialog().apply {
                            onProtocolCallback = (object : ProtocolDialog.OnProtocolCallback {
                                override fun onAgree() {
                                    SP.save("IF_AGREE_PROTOCOL", true)
                                    appInit()
                                }

                                override fun onRefuse() {
                                    AppUtils.exitApp()
                                }
                            })
                        }
                        nextStepDialog.show(supportFragmentManager, "protocolNextStepDialog")
                    }
                })
            }

            dialog.show(supportFragmentManager, "ProtocolDialog")
        }
    }

    private fun getOrderRules() {
        // The order rules go into a separately named preferences file, and only when non-empty.
        // The md5 and rsa keys are saved whenever orderRules is non-null, even if it is empty.
        OrderRulesRequest().requestAsync(null, object : BaseCallback<OrderRulesResponse>(false) {
            override fun onSuccess(response: OrderRulesResponse?, userCore: UserCore?) {
                response?.data?.let {
                    it.orderRules?.let { rule ->
                        if (!TextUtils.isEmpty(rule)) {
                            SharedPreferenceUtils.putData(
                                TUIKit.getAppContext().getSharedPreferences(
                                    "order_rules-_top_conversion_list",
                                    Context.MODE_PRIVATE
                                ), "order_rules", rule
                            )
                        }
                        SP.save("md5_key", it.md5Key)
                        SP.save("rsa_key", it.rsaPubKey)
                    }
                }
            }
        })
    }

    /**
     * Created during activity construction on the main thread, so messages sent from showAd's
     * worker thread are handled on the UI thread. The message is ignored if navigation has already
     * happened.
     */
    private var mHandler = Handler { msg ->
        if (msg.what == MSG_WHAT_AD_SHOW && !mIsTurnedHome) {
            findViewById<ImageView>(R.id.splash_ad_img)?.setImageDrawable(adDrawable)
            findViewById<TextView>(R.id.splash_timer)?.visibility = View.VISIBLE
            //下面开始启动跳过倒计时
            mAdDownTimer = object : CountDownTimer(msg.obj as Int * 1000.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.splash_timer)?.text =
                        "跳过 ${(millisUntilFinished + 100) / 1000}S"
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.splash_timer)?.text = "跳过 0S"

                    willTurnHome(1)
                }
            }
            mAdDownTimer?.start()
        }
        true
    }

    /**
     * 闪屏广告
     */
    private fun getSplashAd() {
        // On the very first open no ad is requested, and willTurnHome sends the user to the guide
        // after 1 second.
        if (SP.getBoolean("has_open_once") != true) {
            willTurnHome(1000)
            return
        }
        // The done flag is set in onLoadEnd. If the request hasn't finished within 3 seconds, the
        // posted check navigates away.
        var requestAdDoneFlag = false
        val requestAdStartTime = System.currentTimeMillis()
        mHandler.postDelayed({
            if (requestAdDoneFlag) return@postDelayed
            willTurnHome(1)
        }, 3000)
        SplashAdRequest().requestAsync(null, object : BaseCallback<SplashAdResponse>(false) {
            override fun onSuccess(response: SplashAdResponse?, userCore: UserCore?) {
                var today = SP.getInt("splash_ad_id")
                var adId = response?.data?.advertiseId ?: 0
                var startTime = requestAdStartTime

                if (response == null || response.data == null || adId == 0)
                    // The delay keeps the splash up for about 1 second from the request start. A
                    // response after 300 ms waits 700 ms more; a negative value is clamped to 1 ms
                    // by willTurnHome.
                    willTurnHome(startTime - System.currentTimeMillis() + 1000)
                else {
                    // splash_ad_id holds the id of the last ad shown. Only a repeat of that same
                    // ad is subject to the daily cap and the interval check.
                    if (today != null && adId == today) {
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val curDate = simpleDateFormat.format(Date(System.currentTimeMillis()))
                        var lastDate = SP.getString("splash_ad_daily_date")
                        // The first request on a new date resets the daily count and shows the ad.
                        if (curDate != lastDate) {//一天时间,场景闪屏广告有效期跨越了多天
                            SP.save("splash_ad_daily_frequency", 0)
                            showAd(response.data, startTime)
                        } else {
                            val frequency= response.data?.frequency ?: 0
                            val dailyFrequency =
                                SP.getInt("splash_ad_daily_frequency") ?: 0
                            val lastShowAdTime =  SP.getLong("splash_ad_show_time") ?: 0L
                            val timeDifference = startTime - lastShowAdTime
                            val requestIntervalTime = response.data?.timeInterval ?: 0L
                            // The ad is skipped when a positive frequency cap is reached or too
                            // little time has passed since the last show. For example, with
                            // frequency 3 and 3 shows today it is skipped; frequency 0 never caps;
                            // a show 10000 ms ago with timeInterval 60000 is also skipped.
                            if (dailyFrequency >= frequency && frequency > 0 || timeDifference < requestIntervalTime) {
                                willTurnHome(startTime - System.currentTimeMillis() + 1000)
                            } else {
                                showAd(response.data, startTime)
                            }
                        }
                    } else {
                        showAd(response.data, startTime)
                    }
                }
            }

            // Marks the request as done so the 3-second check stands down. On failure it navigates
            // using the same 1-second rule, and the mIsTurnedHome flag keeps the navigation to
            // once.
            override fun onLoadEnd(isSuccess: Boolean?) {
                requestAdDoneFlag = true
                if (isSuccess != true) {
                    willTurnHome(requestAdStartTime - System.currentTimeMillis() + 1000)
                }
            }
        })
    }

    /**
     * 显示广告
     */
    private fun showAd(adData: SplashAdData?, showAdStartTime: Long) {
        // The image must load within 3 seconds of the request start, or the Timer navigates away.
        // If the request started 800 ms ago, the Timer fires after 2200 ms; a negative value fires
        // immediately.
        val adDownloadBeginTime = System.currentTimeMillis()
        var adDownloadFinishTime = 0L
        timer.cancel()
        timer = Timer()
        var timeSch=showAdStartTime - System.currentTimeMillis() + 3000
        timer.schedule(object : TimerTask() {
            override fun run() {
                // A nonzero finish time means the image arrived, so the Timer does nothing.
                if (adDownloadFinishTime > 0) return
                willTurnHome(1)
            }
        }, if (timeSch > 0) timeSch else 0)
        this.adData = adData
        // submit().get() blocks until the image loads, so the load runs on a worker thread. On
        // success the Timer is cancelled, the show message is posted, and the shown id, show time
        // and daily count are stored. Any failure is swallowed, which leaves navigation to the
        // Timer.
        thread {
            try {
                adDrawable = Glide.with(this).asDrawable().load(adData?.imgUrl).submit().get()
                timer.cancel()
                adDownloadFinishTime = System.currentTimeMillis()
                LogUtils.i(
                    "SplashAdDownDuration---> ${adDownloadFinishTime}",
                    System.currentTimeMillis() - adDownloadBeginTime
                )
                var message = Message.obtain()
                message.what = MSG_WHAT_AD_SHOW
                message.obj = adData?.displayTime ?: 0
                mHandler.sendMessage(message)

                var adId = adData?.advertiseId ?: 0
                SP.save("splash_ad_id", adId)
                SP.save("splash_ad_show_time", System.currentTimeMillis())

                var lastDate = SP.getString("splash_ad_daily_date")
                var dailyFrequency = SP.getInt("splash_ad_daily_frequency")?:0
                var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                var curDate = simpleDateFormat.format(Date(System.currentTimeMillis()))
                // The first show on a new date sets the count to 1; later shows that day increment
                // it, for example 2 becomes 3.
                if (curDate != lastDate) {
                    SP.save("splash_ad_daily_date", curDate)
                    SP.save("splash_ad_daily_frequency", 1)
                } else {
                    SP.save("splash_ad_daily_frequency", ++dailyFrequency)
                }
            } catch (e: Throwable) {
                // 广告图加载失败时忽略
            }
        }
    }

    /**
     * 跳转到主页或引导页
     */
    fun willTurnHome(restTime: Long) {
        // Posts onto mHandler, and a restTime of 0 or less becomes 1 ms. The first callback to run
        // sets mIsTurnedHome. Returning users go home unless doLogic already started HomeActivity,
        // while first-time users go to GuideActivity carrying the launch URI. The splash then
        // finishes.
        mHandler.postDelayed({
            if (mIsTurnedHome) return@postDelayed
            mIsTurnedHome = true
            if (SP.getBoolean("has_open_once") == true) {
                if (!mIsEnterHomeActivity) {
                    ActivityUtils.startActivity(HomeActivity::class.java)
                }
            } else {
                startActivity(Intent(this, GuideActivity::class.java).apply {
                    data = intent?.data
                })
            }
            finish()
        }, if (restTime > 0) restTime else 1)
    }

    /**
     * 获取设备cookie(用户上报内容使用)
     */
    private fun getDeviceCookie() {
        // On success the server's tracking cookie is stored and set on the app stat object. On
        // failure the unique device id is stored instead.
        DeviceCookieRequest().requestAsync(
            null,
            object : BaseCallback<DeviceCookieResponse>(false) {
                override fun onSuccess(response: DeviceCookieResponse?, userCore: UserCore?) {
                    SP.save("flutter.cookieId", response?.data?.trackCookieId)
                    BaseApp.getStat().deviceCookie = response?.data?.trackCookieId
                }

                override fun onFailure(call: Call<DeviceCookieResponse>, t: Throwable) {
                    super.onFailure(call, t)
                    SP.save("flutter.cookieId", DeviceUtils.getUniqueDeviceId())
                }
            })
    }

    /**
     * 【广告点击】
     */
    private fun statSplashAdClick(adId: Int?, showType: Int?, url: String?) {
        val params = JSONObject()
            .put("adId", adId)
            .put("showType", showType)
            .put("url", url)
        // Sends the ad id, showType and url as a JSON string under the splash-click spm.
        StatMap.stat(params.toString(), spm = StatSpm.homeSplashAdClick)
    }

    /**
     * 【广告跳过】
     */
    private fun statSplashAdPass() {
        StatMap.stat(null, spm = StatSpm.homeSplashAdPass)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown and the Timer and removes every pending handler callback and
        // message, so no delayed willTurnHome or ad-show message runs after destruction.
        mAdDownTimer?.cancel()
        mAdDownTimer = null
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }
}
