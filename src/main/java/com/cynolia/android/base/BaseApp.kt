/*
 * Sets up process-wide state when the application starts. It picks the server environment from
 * manifest meta-data. Third-party SDKs start only after the stored protocol agreement flag is
 * true, while utilities, stats, audio, network and screen-lock listeners, downloads and activity
 * tracking always start. The companion object holds shared values that other code reads and writes
 * through static-style getters and setters: the instance, leave and return timestamps, launch
 * time, environment, status bar height, the new-version flag and the StatInfo record. It also
 * registers the default SmartRefreshLayout header, footer and settings once, when the companion is
 * first initialized.
 */
package com.cynolia.android.base

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex
import com.alex.voice.SPlayer
import com.baidu.mobstat.StatService
import com.solledex.util.SP
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.FalsifyFooter
import com.tencent.qcloud.tim.uikit.TUIKit
import com.cynolia.android.R
import com.cynolia.android.broadcast.ScreenLockReceiver
import com.cynolia.android.config.VDConfig
import com.cynolia.android.jpush.AndroidPushHelper
import com.cynolia.android.stat.StatInfo
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.VDEventTrackManager
import com.cynolia.android.tencent.qcloud.tim.demo.helper.ConfigHelper
import com.cynolia.android.tencent.qcloud.tim.demo.signature.GenerateTestUserSig
import com.cynolia.android.tencent.qcloud.tim.demo.utils.PrivateConstants
import com.cynolia.android.ui.goods.download.DLDownloadListener
import com.cynolia.android.util.IMInterfaceManager
import com.cynolia.android.view.SmartHeader
import com.cynolia.net.download.core.RxDownloadManager
import com.valvoza.shop.webcore.core.ValvoZaWeb

class BaseApp: Application() {

    /**
     * Created and registered at the end of onCreate, so it is null before then.
     */
    internal var mActivityLifecycleCallback: StatisticActivityLifecycleCallback? = null


    companion object {
        /**
         * Assigned in onCreate, so obtain() returns null until the application has been created.
         */
        private var instance: BaseApp? = null
        private var App_Leave_Time: Long = 0

        private var App_Leave_Back_Time: Long = 0

        internal var stat = StatInfo()

        fun obtain() : BaseApp? {
            return instance
        }

        fun getStat():StatInfo{
            return stat
        }

        fun setStat(stat: StatInfo){
            this.stat = stat
        }

        fun getApp_Leave_Time(): Long {
            return App_Leave_Time
        }

        fun setApp_Leave_Time(leaveTime: Long) {
            App_Leave_Time = leaveTime
        }


        fun getApp_Leave_Back_Time(): Long {
            return App_Leave_Back_Time
        }

        fun setApp_Leave_Back_Time(backTime: Long) {
            App_Leave_Back_Time = backTime
        }

        /**
         * Returns return time minus leave time, using the current time if no return time was
         * recorded, then resets both to 0 so each interval is read once. Example: leave 1000,
         * return unset, now 5000 gives 4000. With no leave time (0), the result equals the full
         * return timestamp.
         */
        fun getLockTime(): Long {
            if (getApp_Leave_Back_Time() == 0L) {
                setApp_Leave_Back_Time(System.currentTimeMillis())
            }
            val time = getApp_Leave_Back_Time() - getApp_Leave_Time()
            setApp_Leave_Time(0)
            setApp_Leave_Back_Time(0)
            return time
        }

        /**
         * Captured when the companion is initialized, which happens no later than the first use of
         * BaseApp's class.
         */
        private val App_Launch_Time = System.currentTimeMillis()

        fun getApp_Launch_Time(): Long {
            return App_Launch_Time
        }

        fun getAppEnv(): String? {
            return appEnv
        }

        fun setAppEnv(appEnv: String?) {
            this@Companion.appEnv = appEnv
        }

        /**
         * Starts as empty and is overwritten in initEnv with the raw ENV_SERVICE meta-data value,
         * which may be null.
         */
        internal var appEnv: String? = ""

        //状态栏高度
        private var statusBarHeight = 0

        fun getStatusBarHeight(): Int {
            return statusBarHeight
        }

        fun setStatusBarHeight(statusBarHeight: Int) {
            this@Companion.statusBarHeight = statusBarHeight
        }

        //是否有新版本
        internal var hasNewVersion = false

        fun getHasNewVersion(): Boolean {
            return hasNewVersion
        }

        fun setHasNewVersion(hasNewVersion: Boolean) {
            this@Companion.hasNewVersion = hasNewVersion
        }

        //初始化下拉刷新组件的header
        init {
            // These defaults apply to every SmartRefreshLayout created after this block runs, so
            // each one gets SmartHeader and FalsifyFooter unless it sets its own.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
                SmartHeader(
                    context
                )
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                FalsifyFooter(
                    context
                )
            }
            //内容不满一页时不开启上拉加载功能
            SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
                layout.setHeaderMaxDragRate(1.5f)
                // Turns off load-more when the content does not fill a page.
                layout.setEnableLoadMoreWhenContentNotFull(false)
            }
        }
    }

    fun getMActivityLifecycleCallback(): StatisticActivityLifecycleCallback? {
        return mActivityLifecycleCallback
    }

    fun setMActivityLifecycleCallback(mActivityLifecycleCallback: StatisticActivityLifecycleCallback?) {
        this.mActivityLifecycleCallback = mActivityLifecycleCallback
    }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so code reached from the init calls below can use obtain().
        instance = this
        LogUtils.i("Cynolia Application Initial-->")
        statusBarHeight = BarUtils.getStatusBarHeight()
        // Must run before initUtils, which reads VDConfig.ENV to decide the log switch.
        initEnv()
        // Everything in this block runs only once the stored agreement flag is true. On a launch
        // before agreement, none of these SDKs start, and the device id is not saved.
        if (SP.getBoolean("IF_AGREE_PROTOCOL", false)) {
            AppSdkInit.initFlutterBoost(this)
            AppSdkInit.initBugly(this)
            AppSdkInit.initUmeng(this)
            AndroidPushHelper.init(this)
            AppSdkInit.initX5(this)
            // Stores the device id under a key whose prefix matches the other flutter.* values
            // read in initStat and BaseFragment.
            SP.save("flutter.androidId", DeviceUtils.getUniqueDeviceId())
            StatService.setAuthorizedState(this,true)
            AppSdkInit.initMtj(this)
            TUIKit.init(this, GenerateTestUserSig.SDKAPPID, ConfigHelper().configs)
            ValvoZaWeb.init(this, VDConfig.GOOSE_APP_ID, VDConfig.GOOSE_CLIENT_ID, ValvoZaWeb.WebViewType.X5);
        }
        initUtils()
        VDEventTrackManager.getInstance().initTrackTimer()
        initStat()
        initSPlayer()
        initUniversalListener()
        fixOPPOAssetManager()
        IMInterfaceManager.initInterfaceImpl()
        //初始化锁屏监听
        val screenReceive: BroadcastReceiver = ScreenLockReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT) // 解锁
        registerReceiver(screenReceive, filter)
        initRxDownload()
        mActivityLifecycleCallback =  StatisticActivityLifecycleCallback()
        // Registered after every other init step, so activity callbacks begin with the first
        // activity created.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallback)
    }

    private fun initRxDownload(){
        val rxDownload = RxDownloadManager.getInstance()
        rxDownload.init(this)
        rxDownload.setContext(this)
        rxDownload.setListener(DLDownloadListener(this))
    }


    /**
     * Reads ENV_SERVICE from the application meta-data. "pre", "atl" and "prd" pass through to
     * VDConfig, and any other value, null included, falls back to "prd". Example: "dev" gives prd.
     */
    private fun initEnv() {
        val info: ApplicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        appEnv = info.metaData.getString("ENV_SERVICE")
        LogUtils.i("EnvConfig===", appEnv.toString())
        when (appEnv) {
            "pre" -> {
                VDConfig.initENV("pre")
            }
            "atl" -> {
                VDConfig.initENV("atl")
            }
            "prd" -> {
                VDConfig.initENV("prd")
            }
            else ->{
                VDConfig.initENV("prd")
            }
        }
        LogUtils.i("EnvConfig===", VDConfig.ENV.toString())
        // Receives the raw meta-data value, not the defaulted one, so for "dev" VDConfig uses prd
        // while this call gets "dev".
        PrivateConstants.setImBUZIP(appEnv)
    }

    private fun initUtils() {
        Utils.init(this)
        // Logging is switched off only when the environment is "atl".
        LogUtils.getConfig().setLogSwitch(VDConfig.ENV != "atl").setGlobalTag("VDLOG")
        LogUtils.getConfig().setBorderSwitch(false)
        // Divides 14 by the system font scale and rounds, to compensate for that scale. Example:
        // scale 1.0 gives 14.5, which becomes 14. Scale 1.15 gives 12.17 plus 0.5, which becomes
        // 12.
        val textSize = (14f / resources.configuration.fontScale + 0.5f).toInt()
        ToastUtils.getDefaultMaker().setBgColor(ContextCompat.getColor(this, R.color.trans_little))
            .setTextColor(ContextCompat.getColor(this, R.color.color_fff)).setTextSize(textSize)
            .setBgResource(R.drawable.bg_cc000000_solid_10_radius).setGravity(Gravity.CENTER, 0, resources.getDimensionPixelSize(R.dimen.px_120))
    }

    private fun initStat() {
        val stat = stat
        // userId is set only when a non-empty token exists, and is otherwise left unchanged.
        if (SP.getString("flutter.token", "").length > 0) {
            stat.userId = SP.getString("flutter.loginPhone")
        }
        stat.deviceCookie = SP.getString("flutter.cookieId")
        stat.phoneModel = Build.BRAND + " " + DeviceUtils.getModel()
        stat.appVersion = AppUtils.getAppVersionName()
        stat.osVersion = DeviceUtils.getSDKVersionName()
        stat.agentData = ""
        // Called after all fields are filled, so the trigger sees the complete record.
        Companion.stat.statTrigger()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden, so stats upload as the
        // app goes to the background. Other levels are only logged.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            LogUtils.i("Stat-System-A-Home>>")
            StatMap.uploadStat()
        } else {
            LogUtils.i("Stat-System-A--- $level")
        }
    }

    private fun initSPlayer() {
        SPlayer.init(this)
    }

    private fun initUniversalListener() {
        // Seeds the current network type so it is available before the first change event.
        VDConfig.NETWORK = NetworkUtils.getNetworkType().toString()
        NetworkUtils.registerNetworkStatusChangedListener(object : NetworkUtils.OnNetworkStatusChangedListener {
            override fun onConnected(networkType: NetworkUtils.NetworkType?) {
                val intent = Intent()
                intent.action = "NETWORK_CHANGE"
                intent.putExtra("flag", networkType.toString())
                intent.setPackage(packageName)
                // Restricted to this package, so only the app's own receivers get NETWORK_CHANGE.
                // The flag extra carries the network type name.
                sendBroadcast(intent)
            }

            override fun onDisconnected() {
                val intent = Intent()
                intent.action = "NETWORK_CHANGE"
                // On disconnect, the flag carries the NETWORK_NO name, so receivers handle both
                // cases through the same extra.
                intent.putExtra("flag", NetworkUtils.NetworkType.NETWORK_NO.toString())
                intent.setPackage(packageName)
                sendBroadcast(intent)
            }
        })
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex install is skipped when this runs off the main thread.
        if (!ThreadUtils.isMainThread()) {//不在主线程不进行MultiDex初始化
            return
        }
        MultiDex.install(this)
    }

    /**
     * Runs only on the two model names checked. It loads the nested daemon class by name, takes
     * the declared stop method from its superclass, reads the static INSTANCE field and calls stop
     * on it. Any reflection failure is printed and ignored.
     */
    private fun fixOPPOAssetManager() {
        val model = DeviceUtils.getModel()
        if (TextUtils.isEmpty(model)) {
            return
        }
        if (model.contains("OPPO R9") || model.contains("OPPO A5")) {
            try {
                val clazz = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
                val stop = clazz.superclass!!.getDeclaredMethod("stop")
                stop.isAccessible = true
                val INSTANCE = clazz.getDeclaredField("INSTANCE")
                INSTANCE.isAccessible = true
                stop.invoke(INSTANCE[null])
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
