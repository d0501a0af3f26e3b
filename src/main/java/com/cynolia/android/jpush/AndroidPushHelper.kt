/*
 * Picks one push channel by device brand, gets that channel's device token or registration ID,
 * stores it with its brand in SP, and then binds it to the logged-in user on the server and to the
 * IM push token manager. init sends control to one brand initializer, and each initializer passes
 * its token to saveDeviceToken. saveDeviceToken writes the "device_token" and "token_brand" keys
 * that bindDeviceTokenToUserCenter later reads back, so a token must be saved before binding has
 * anything to send. Topic subscription reuses the same brand checks, and the other helpers record
 * push clicks and errors and read a system property to tell Honor device generations apart.
 */
package com.cynolia.android.jpush

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import cn.jiguang.api.JCoreInterface
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.solledex.util.SP
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.heytap.msp.push.HeytapPushManager
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import com.cynolia.android.base.BaseApp
import com.cynolia.android.net.request.PushRelateDeleteRequest
import com.cynolia.android.net.request.PushRelateRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.tencent.qcloud.tim.demo.thirdpush.OPPOPushImpl
import com.cynolia.android.tencent.qcloud.tim.demo.thirdpush.ThirdPushTokenMgr
import com.cynolia.android.tencent.qcloud.tim.demo.utils.PrivateConstants
import com.cynolia.android.util.ThreadUtil
import com.vivo.push.PushClient
import com.vivo.push.ups.VUpsManager
import com.xiaomi.mipush.sdk.MiPushClient
import java.lang.reflect.InvocationTargetException
import org.json.JSONObject

/**
 * Android 推送服务帮助类
 */
object AndroidPushHelper {

    /**
     * 品牌标识
     */
    const val BRAND_XM = "xiaomi"
    const val BRAND_HW = "huawei"
    const val BRAND_OP = "oppo"
    const val BRAND_VV = "vivo"
    const val BRAND_OTHER = "other"

    /**
     * 默认Topic
     */
    const val TOPIC_DEFAULT = "allDevice"

    /**
     * 登陆用户Topic
     */
    const val TOPIC_LOGIN = "allLoginUser"

    /**
     * 依据品牌初始化推送服务
     */
    fun init(ctx: Context) {
        LogUtils.i("Push-init-->")
        // Checks run in this order and the first match wins; older Honor devices pass the Huawei
        // test, and any brand matching none of the four falls through to JPush.
        if (isHuaWeiDevice()) {
            initHWPush(ctx)
        } else if (isMiDevice()) {
            initMiPush(ctx)
        } else if (isViVoDevice()) {
            initViVoPush(ctx)
        } else if (isOPPODevice()) {
            initOPPOPush(ctx)
        } else {
            // 极光推送初始化前先授权
            JCollectionAuth.setAuth(ctx, true)
            initJGPush(ctx)
        }
    }

    /**
     * 初始化华为推送
     */
    private fun initHWPush(ctx: Context) {

        // getToken is called on a new thread rather than the caller's; any exception is only
        // logged, and no token is saved.
        Thread {
            try {
                LogUtils.i("HWPush-init-->")
                val appId = AGConnectServicesConfig.fromContext(ctx).getString("client/app_id")
                val token: String = HmsInstanceId.getInstance(ctx).getToken(appId, "HCM")
                if (token.isNotEmpty()) {
                    LogUtils.i("HWPush-Token-->", token)
                    saveDeviceToken(token, BRAND_HW)
                    // The default topic is subscribed only after a non-empty token has been saved.
                    subscribeTopic(ctx, TOPIC_DEFAULT)
                } else {
                    LogUtils.i("HWPush-Token-->", "-NULL-")
                    statErrorInfo("N-U-L-L", "HWPush-出错了", BRAND_HW)
                }
            } catch (e: Exception) {
                LogUtils.e("HWPush-Exception-->", e.message)
            }
        }.start()

    }

    /**
     * 初始化小米推送
     */
    private fun initMiPush(ctx: Context) {
        if (ThreadUtils.isMainThread()) {
            LogUtils.i("MIPush-init--> main")
            // Registration happens only on the main thread; from any other thread this method only
            // logs.
            MiPushClient.registerPush(ctx, PrivateConstants.XM_PUSH_APPID, PrivateConstants.XM_PUSH_APPKEY)
        } else {
            LogUtils.i("MIPush-init--> daemon")

        }
    }

    /**
     * 初始VIVO推送
     */
    private fun initViVoPush(ctx: Context) {
        LogUtils.i("VVPush-init-->")
        //初始化push
        PushClient.getInstance(ctx).initialize()

        //打开push开关
        PushClient.getInstance(ctx).turnOnPush { key ->
            LogUtils.i("VVPush-PushClient-->", key)

            //获取regid
            LogUtils.i("VVPush-RegId-->", PushClient.getInstance(ctx).regId)
            //调用VIVO服务端注册接口获取token
            VUpsManager.getInstance().registerToken(
                ctx,
                PrivateConstants.VIVO_PUSH_APPID,
                PrivateConstants.VIVO_PUSH_APPKEY,
                PrivateConstants.VIVO_PUSH_SECRET
            ) { result ->
                val code = result.returnCode
                LogUtils.i("VVPush-registerToken-->$code", result.token)
                // The token is saved and the topic subscribed even when the code is nonzero;
                // saveDeviceToken ignores a null or empty token, and a nonzero code is also
                // reported through statErrorInfo.
                saveDeviceToken(result.token, BRAND_VV)
                subscribeTopic(ctx, TOPIC_DEFAULT)
                if (code != 0) {
                    statErrorInfo(code.toString(), "ViVoPush出错了", BRAND_VV)
                }
            }
        }
    }

    /**
     * 初始化OPPO推送
     */
    private fun initOPPOPush(ctx: Context) {
        HeytapPushManager.init(ctx, true)
        // The support check is only logged and does not gate the registration below.
        LogUtils.e("OPPOPushImpl", HeytapPushManager.isSupportPush(ctx))
        HeytapPushManager.init(ctx, false)
        val pushCallback = OPPOPushImpl()
        //OPPO调用SDK通道初始化进行注册
        HeytapPushManager.register(ctx, PrivateConstants.OPPO_PUSH_APPKEY, PrivateConstants.OPPO_PUSH_APPSECRET, pushCallback)
        // 请求通知权限
        HeytapPushManager.requestNotificationPermission()
    }


    /**
     * 初始化极光推送
     */
    private fun initJGPush(ctx: Context) {
        if (ThreadUtils.isMainThread()) {
            LogUtils.i("JPush---> init")
            // 关闭调试
            JPushInterface.setDebugMode(false)
            // 关闭唤醒
            JCoreInterface.setWakeEnable(ctx, false)
            // 初始化sdk
            JPushInterface.init(ctx)
            // An empty registration ID is skipped, so this call then saves and binds nothing; as
            // with Mi, nothing runs off the main thread.
            val registrationID = JPushInterface.getRegistrationID(ctx)
            LogUtils.i("JPush-getRegistrationID--> $registrationID")
            if (registrationID.isNotEmpty()) {
                saveDeviceToken(registrationID, BRAND_OTHER)
            }
        }
    }


    /**
     * 是否是华为设备
     */
    fun isHuaWeiDevice(): Boolean {
        // True for the Huawei brand, or for Honor hardware that isHonorNewDevice rejects, which
        // reduces to Honor plus an old-device property. For example, manufacturer "HONOR" with an
        // emui property containing "MagicOS" counts as Huawei.
        return Build.BRAND.equals(BRAND_HW, true) || (isHonorDevice() && !isHonorNewDevice())
    }

    /**
     * 是否是MI设备
     */
    fun isMiDevice(): Boolean {
        // Redmi devices also use the Mi channel; both comparisons ignore case.
        return Build.BRAND.equals(BRAND_XM, true) || Build.BRAND.equals("Redmi", true)
    }

    /**
     * 是否是ViVo设备
     */
    fun isViVoDevice(): Boolean {
        return Build.BRAND.equals(BRAND_VV, true)
    }

    /**
     * 是否是OPPO设备
     */
    fun isOPPODevice(): Boolean {
        return Build.BRAND.equals(BRAND_OP, true)
    }

    /**
     * 保存设备标识情况
     */
    fun saveDeviceToken(token: String?, brand: String) {
        // A null or empty token stores nothing and starts no binding.
        if (token.isNullOrEmpty()) return

        // Both keys are written before the background block runs, because
        // bindDeviceTokenToUserCenter reads them from SP rather than taking them as arguments.
        SP.save("device_token", token)
        SP.save("token_brand", brand)

        // 延时进行绑定设备操作
        ThreadUtil.exe {

            // The 100 ms pause happens inside the submitted block, before the upload and the IM
            // calls.
            Thread.sleep(100)

            LogUtils.i("Push-SavePassPort-->", "$brand      $token")

            // Token请求上传
            bindDeviceTokenToUserCenter()

            // IM绑定推送token
            ThirdPushTokenMgr.getInstance().setThirdPushToken(token)
            // The token is set on ThirdPushTokenMgr before setPushTokenToTIM is called.
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
        }


    }

    /**
     * 判断通知开关
     */
    fun opsIsEnable(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * 订阅主题
     */
    fun subscribeTopic(ctx: Context, topicName: String?) {
        try {
            // A null topic falls back to TOPIC_DEFAULT; OPPO and JPush devices match no branch, so
            // nothing is subscribed for them.
            val topic = topicName ?: TOPIC_DEFAULT
            if (isHuaWeiDevice()) {
                HmsMessaging.getInstance(ctx).subscribe(topic)
                    .addOnCompleteListener { task ->
                        LogUtils.i("HWPush-Topic-Add--> $topic  -${task.isSuccessful}")
                    }
            } else if (isMiDevice()) {
                MiPushClient.subscribe(ctx, topic, null)
                LogUtils.i("MIPush-Topic-Add--> $topic  -exec")
            } else if (isViVoDevice()) {
                // The vivo callback logs success whatever code it receives.
                PushClient.getInstance(ctx).setTopic(topic) { code ->
                    LogUtils.i("VVPush-Topic-Add--> $topic  -success")
                }
            }
        } catch (e: Exception) {
            // Any exception from the SDK calls is logged here and not rethrown.
            LogUtils.i("Push-Topic-Add--> $topicName exception: ${e.message}")
        }
    }

    /**
     * 取消订阅
     */
    fun unSubscribeTopic(ctx: Context, topicName: String?) {
        try {
            // Uses the same defaulting and brand branches as subscribeTopic, so OPPO and JPush
            // devices are again skipped.
            val topic = topicName ?: TOPIC_DEFAULT
            if (isHuaWeiDevice()) {
                HmsMessaging.getInstance(ctx).unsubscribe(topic)
                    .addOnCompleteListener { task ->
                        LogUtils.i("HWPush-Topic-Del--> $topic  -${task.isSuccessful}")
                    }
            } else if (isMiDevice()) {
                MiPushClient.unsubscribe(ctx, topic, null)
                LogUtils.i("MIPush-Topic-Del--> $topic  -exec")
            } else if (isViVoDevice()) {
                PushClient.getInstance(ctx).delTopic(topic) { code ->
                    LogUtils.i("VVPush-Topic-Del--> $topic  -$code")
                }
            }
        } catch (e: Exception) {
            LogUtils.i("Push-Topic-Del--> $topicName exception: ${e.message}")
        }
    }

    /**
     * 绑定第三方推送返回的标识和当前登陆用户 静默进行
     */
    fun bindDeviceTokenToUserCenter(isDelete: Boolean = false) {
        // Values come from the last saveDeviceToken call, not from parameters.
        val token = SP.getString("device_token")
        val brand = SP.getString("token_brand")

        // The device ID identifies this device in both the bind and the delete request.
        val deviceId = DeviceUtils.getUniqueDeviceId()
        LogUtils.i("Push-bind-Param--> $brand  -  $token  -  $deviceId")

        // An unbind deletes this device's link to the user instead of binding it again.
        if (isDelete) {
            // The delete request sends the stored login phone and the device ID, not the push
            // token.
            PushRelateDeleteRequest().requestAsync(PushRelateDeleteRequest.Param(SP.getString("flutter.loginPhone"), deviceId),
                object : BaseCallback<BaseResponse>(false) {})
            return
        }
        // Both callbacks only log, and a failed bind is not retried here.
        PushRelateRequest().requestAsync(
            PushRelateRequest.Param(token, brand, deviceId),
            object : BaseCallback<BaseResponse>(false) {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    LogUtils.i("Push-bind--> Success")
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    // A null isSuccess is treated as failure.
                    if (isSuccess != true) {
                        LogUtils.i("Push-bind--> Failed")
                    }
                }
            })
    }

    /**
     * 解绑设备标识 静默进行
     */
    fun unbindDeviceTokenToUserCenter() {
        bindDeviceTokenToUserCenter(true)
    }

    /**
     * 记录点推点击数据
     * @param messageId
     */
    fun statClickType(messageId: String, pageTitle: String?) {

        // For example, with the launch at time T, a click at T+5000 ms gives 5000, which is not
        // above 6000, so isColdStart is false. A click at T+8000 ms gives true; abs makes the
        // order of the two times irrelevant.
        val isColdStart = Math.abs(System.currentTimeMillis() - BaseApp.getApp_Launch_Time()) > 6000
        mtjStatPushClick(!isColdStart)

        // coldStart is written as "0" for a cold start and "1" otherwise.
        StatMap.stat(
            JSONObject().put("msgId", messageId).put("msgTitle", pageTitle)
                .put("coldStart", (if (isColdStart) 0 else 1).toString()).toString(),
            spm = StatSpm.globalPushClick
        )
    }

    /**
     * 记录点推推送信息异常
     */
    fun statErrorInfo(errCode: String, errMsg: String, brandName: String) {
        mtjStatErrorInfo(errCode, errMsg, brandName)
    }

    /**
     * 推送异常
     */
    private fun mtjStatErrorInfo(errCode: String, errMsg: String, brandName: String) {
        val data = HashMap<String, String>()
        // For example, code "10003" with message "ViVoPush出错了" gives "10003 -> ViVoPush出错了".
        data["errInfo"] = "${errCode} -> ${errMsg}"
        data["brandName"] = brandName
        // An empty string is used when no login phone is stored.
        data["loginUser"] = SP.getString("flutter.loginPhone", "")
        LogUtils.e("Push-Stat-Error-Info--> $brandName", "${errCode} -> ${errMsg}")
    }

    /**
     * 推送点击
     */
    private fun mtjStatPushClick(coldStart: Boolean) {
        val data = HashMap<String, String>()
        data["coldStart"] = coldStart.toString()
        data["loginUser"] = SP.getString("flutter.loginPhone", "")
    }

    /**
     * 是否是荣耀新设备
     */
    private fun isHonorNewDevice(): Boolean {
        // New Honor means Honor hardware without "MagicUI" or "MagicOS" in the emui property.
        return isHonorDevice() && !isHonorOldDevice()
    }

    /**
     * 是否是荣耀设备
     */
    private fun isHonorDevice(): Boolean {
        // Uses MANUFACTURER rather than BRAND, and ignores case.
        return Build.MANUFACTURER.equals("HONOR", true)
    }

    /**
     * 是否是旧的Honor设备
     */
    fun isHonorOldDevice(): Boolean {
        // This check does not look at the manufacturer, so any device whose property contains
        // either marker counts here.
        val emuiVersion = getBuildVersion("ro.build.version.emui")
        return !TextUtils.isEmpty(emuiVersion) &&
                (emuiVersion.contains("MagicUI")
                        || emuiVersion.contains("MagicOS"))
    }

    /**
     * 读取系统属性
     *
     * @param key
     * @return
     */
    fun getBuildVersion(key: String): String {
        var value = ""
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection with the
            // PrivateApi lint suppressed.
            @SuppressLint("PrivateApi") val cls =
                Class.forName("android.os.SystemProperties")
            val method = cls.getDeclaredMethod(
                "get", *arrayOf<Class<*>>(
                    String::class.java
                )
            )
            // get is static, so the receiver passed to invoke is ignored and the result is turned
            // into a string.
            value = method.invoke(cls, key).toString()
        } catch (e: ClassNotFoundException) {
            Log.e("HONOR", "getBuildVersion ClassNotFoundException" + e.message)
        } catch (e: NoSuchMethodException) {
            Log.e("HONOR", "getBuildVersion NoSuchMethodException" + e.message)
        } catch (e: IllegalAccessException) {
            Log.e("HONOR", "getBuildVersion IllegalAccessException" + e.message)
        } catch (e: InvocationTargetException) {
            Log.e("HONOR", "getBuildVersion InvocationTargetException" + e.message)
        } catch (e: Exception) {
            Log.e("HONOR", "getBuildVersion Exception" + e.message)
        }
        Log.i("HONOR", "getBuildVersion: $value")
        // Every failure path is logged and leaves value empty, so callers then see no MagicUI or
        // MagicOS marker.
        return value
    }
}
