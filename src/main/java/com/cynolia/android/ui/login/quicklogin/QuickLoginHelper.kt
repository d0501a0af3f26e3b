/*
 * Drives one-tap phone-number login through the carrier auth SDK held in PhoneNumberAuthHelper,
 * from showing its authorization page to finishing the app login. The init block builds the SDK
 * once with a secret that depends on the environment, a token listener, the page UI and a click
 * listener. getLoginToken then opens the page and records the caller in pageFrom. A success token
 * reaches login, which exchanges it with the server through QuickLoginRequest, saves the phone
 * number and session, replaces the visitor IM session and closes the page; failures lead to
 * LoginActivity or RegisterFixedActivity. Work that needs an activity uses whichever one
 * AppManager reports as on top at that moment.
 */
package com.cynolia.android.ui.login.quicklogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.solledex.util.SP
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.cynolia.android.R
import com.cynolia.android.base.AppManager
import com.cynolia.android.base.BaseApp
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.request.QuickLoginRequest
import com.cynolia.android.net.response.QuickLoginResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.QuickLoginTrackData
import com.cynolia.android.tencent.qcloud.tim.demo.login.UserInfo
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.login.RegisterFixedActivity
import com.cynolia.android.util.MtjUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * Kotlin runs the init block on first access to the object, so the SDK is set up once per process,
 * and later getLoginToken calls reuse that instance and its configuration.
 */
object QuickLoginHelper {
    var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    private var authUIConfig: AuthUIConfig? = null
    private var mTokenResultListener: TokenResultListener? = null
    /**
     * Passed unchanged to the SDK's getLoginToken as its timeout argument.
     */
    private const val tokenTimeOut = 5000
    /**
     * Holds the caller name sent with QuickLoginRequest. init sets it to "CenterFragment", so
     * login never reads it uninitialized, and each getLoginToken call replaces it.
     */
    private lateinit var pageFrom: String

    init {
        // ALI_CLOUD_AUTH_SECRET is used only when VDConfig.ENV equals "atl"; any other value
        // selects ALI_CLOUD_AUTH_SECRET_PRE.
        if ("atl" == VDConfig.ENV) {
            sdkInit(VDConfig.ALI_CLOUD_AUTH_SECRET)
        } else {
            sdkInit(VDConfig.ALI_CLOUD_AUTH_SECRET_PRE)
        }
        pageFrom = "CenterFragment"
    }

    private fun sdkInit(secretInfo: String) {
        mTokenResultListener = object : TokenResultListener {
            // If parsing fails, the error is printed and swallowed, so the page stays open and
            // login is not called. Only the token-success code reaches login; the other handled
            // code only logs.
            override fun onTokenSuccess(s: String) {
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    if ("600001" == tokenRet.code) {
                        Log.e("TAG", "唤起授权页成功：$s") //唤起授权页成功可以理解为用户调用了getLoginToken()接口

                    }
                    if ("600000" == tokenRet.code) {
                        Log.e("TAG", "获取token成功") //获取token成功

                        //根据该token请求服务器换取用户完整手机号码
                        login(tokenRet.token)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTokenFailed(s: String) {
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    // Any code other than "700000" opens LoginActivity with login_page_from set to
                    // "QuickLoginHelper"; "700000" only closes the page. If the payload cannot be
                    // parsed, no activity starts, but the page still closes because quitLoginPage
                    // comes after the try.
                    if ("700000" != tokenRet?.code) {
                        context.startActivity(
                            Intent(
                                context,
                                LoginActivity::class.java
                            )
                                .putExtra("login_page_from", "QuickLoginHelper")
                        )

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                mPhoneNumberAuthHelper?.quitLoginPage()
            }
        }
        // The SDK instance receives the application context, falling back to the activity on top
        // only when no application is available.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(applicationContext ?: context, mTokenResultListener)
        // The listener must exist before getInstance receives it. setQuickLoginUI and
        // setQuickLoginClickListener run after this point so they configure an existing helper;
        // with a null helper their ?. calls would all do nothing.
        mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)
        // Sets the secret chosen in init before any page is requested.
        mPhoneNumberAuthHelper?.setAuthSDKInfo(secretInfo)
        //设置授权页面ui 样式
        setQuickLoginUI()
        //设置页面点击事件 回调监听
        setQuickLoginClickListener()
    }

    //设置一键登录页面Ui样式
    private fun setQuickLoginUI() {
        // Here context is the activity on top at init time, and the drawable and colors are
        // resolved from it once and kept for every later page. A privacy state of false with a
        // visible checkbox means the box starts unchecked. Because the SDK's own login-button
        // toast is hidden, the reminder for an unchecked box comes from
        // setQuickLoginClickListener.
        val config = AuthUIConfig.Builder()
                .setNavHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLightColor(true)
                .setPageBackgroundDrawable(context.getDrawable(R.mipmap.bg_quick_login))
                .setNavTextSize(24)
                .setNavReturnImgWidth(48)
                .setNavReturnImgHeight(48)
                .setWebNavColor(ContextCompat.getColor(context, R.color.white))
                .setWebNavTextColor(ContextCompat.getColor(context, R.color.color_333))
                .setWebNavTextSize(24)

                .setSloganOffsetY(256)
                .setSloganTextColor(ContextCompat.getColor(context, R.color.color_999))
                .setSloganTextSize(14)
                .setNumFieldOffsetY(224)
                .setNumberColor(ContextCompat.getColor(context, R.color.color_333))
                .setNumberSize(24)
                .setLogBtnText("本机号码一键登录/注册")
                .setLogBtnTextSize(15)
                .setLogBtnTextColor(ContextCompat.getColor(context, R.color.white))
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnHeight(45)
                .setLogBtnOffsetY(301)
                .setLogBtnBackgroundPath("bg_quick_login")

                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setLogBtnToastHidden(true)

                .setPrivacyOffsetY_B(75)
                .setPrivacyBefore("登录代表您已同意")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolGravity(Gravity.START)
                .setAppPrivacyColor(
                        ContextCompat.getColor(context, R.color.color_000),
                        ContextCompat.getColor(context, R.color.color_0066ff)
                )
                .setAppPrivacyOne(
                        "《示例服务协议》",
                        VDConfig.VD_SERVICE_PROTOCOL_URL_NO_HEADER
                )
                .setAppPrivacyTwo(
                        "《示例隐私政策》",
                        VDConfig.VD_PRIVACY_PROTOCOL_URL_NO_HEADER
                )
                .setPrivacyTextSize(12)
                .create()
        // The nav bar and account switch are hidden, so the custom body registered next supplies
        // the close and other-login controls.
        mPhoneNumberAuthHelper?.setAuthUIConfig(config)
        //使用以下机制，设置自定义布局，进行成功回调后，可以自定义处理一些操作，如关闭运营商的授权页面
        mPhoneNumberAuthHelper?.addAuthRegistViewConfig(
                "Title", AuthRegisterViewConfig.Builder()
                .setView(createCustomBody())
                .setRootViewId(0)
                .build()
        )
    }

    /**
     * 自定义进入授权页面
     */
    private fun createCustomBody(): View {
        // Inflated with no parent so the SDK can attach it to its own page; the application
        // context is preferred, and the activity is used only when it is absent.
        val customBodyLayout = LayoutInflater.from(applicationContext ?: context)
                .inflate(R.layout.view_quick_login_body, null)
        // The other-login button opens the regular LoginActivity with the same login_page_from
        // extra used elsewhere, then closes the auth page.
        customBodyLayout.findViewById<TextView>(R.id.btn_quick_login_other)
                .setOnClickListener {
                    context.startActivity(
                            Intent(
                                    context,
                                    LoginActivity::class.java
                            )
                                    .putExtra("login_page_from", "QuickLoginHelper")
                    )
                    mPhoneNumberAuthHelper?.quitLoginPage()
                }

        // This button only closes the page and opens no other screen.
        customBodyLayout.findViewById<TextView>(R.id.finis_quick_login)
                .setOnClickListener {
                    mPhoneNumberAuthHelper?.quitLoginPage()
                }
        return customBodyLayout
    }

    private fun setQuickLoginClickListener() {
        // The lambda's context parameter shadows the context property, so the toast uses the
        // context the SDK passes in.
        mPhoneNumberAuthHelper?.setUIClickListener { code, context, jsonString ->
            var jsonObj: JSONObject?
            try {
                // An empty or null jsonString yields null and no toast; text that is not valid
                // JSON yields an empty object instead.
                jsonObj = if (!TextUtils.isEmpty(jsonString)) JSONObject(jsonString) else null
            } catch (e: JSONException) {
                jsonObj = JSONObject()
            }
            when (code) {
                "700002" -> if (jsonObj != null && !jsonObj.optBoolean("isChecked")) {
                    Toast.makeText(context, "请阅读并勾选页面协议", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Call this to start a login. pageFrom is stored before the token request so the later login
     * call sends this caller. The stat event is recorded once the request call returns, whatever
     * its outcome.
     */
    fun getLoginToken(pageFrom: String) {
        this.pageFrom = pageFrom
        //本方法为拉起授权页的方法
        //如果运营商判定为终端风险等原因，授权页将不会拉起。
        mPhoneNumberAuthHelper?.getLoginToken(context, tokenTimeOut)

        StatMap.stat(null, 0, "10041022")
    }

    fun login(token: String?) {


        // A null or empty token skips the server call and only closes the page.
        if (!TextUtils.isEmpty(token)) {
            // The request carries the pageFrom current at this moment, which is the value set by
            // the most recent getLoginToken call.
            QuickLoginRequest(pageFrom).requestAsync(
                    QuickLoginRequest.Param(token),
                    object : BaseCallback<QuickLoginResponse>() {
                        override fun onSuccess(
                                response: QuickLoginResponse?,
                                userCore: UserCore?
                        ) {
                            val quickLoginTrackData = QuickLoginTrackData()
                            // Tracks the returned mobile; a null response or data leaves it null.
                            quickLoginTrackData.mobile = response?.data?.mobile
                            StatMap.stat(
                                    GsonUtils.toJson(quickLoginTrackData),
                                    0,
                                    StatSpm.quickLogin
                            )
                            // The phone and sid are written under keys prefixed with "flutter.";
                            // either may be saved as null if the response has no data.
                            SP.save("flutter.loginPhone", response?.data?.mobile)
                            SP.save("flutter.token", response?.data?.sid)

                            // The app login steps run before the visitor IM session is cleared.
                            LoginManager.loginSuccess(context)
                            LoginManager.loginJump(1)
                            MtjUtil.onEvent(context, "000101")

                            // Removes the visitor IM identity and token, then logs TUIKit out.
                            // Both callbacks only log, so a failed logout does not stop the flow.
                            SP.deleteKey("visitor_imUser")
                            UserInfo.getInstance().token = ""
                            TUIKit.logout(object : IUIKitCallBack {
                                override fun onSuccess(data: Any?) {
                                    LogUtils.i("visitor logout success.")
                                }

                                override fun onError(
                                        module: String?,
                                        errCode: Int,
                                        errMsg: String?
                                ) {
                                    LogUtils.i("visitor logout error.")
                                }
                            })


                            // Closes the page immediately, without waiting for the TUIKit logout
                            // callback.
                            mPhoneNumberAuthHelper?.quitLoginPage()
                        }

                        override fun onBusinessException(
                                exception: BaseCallback.Exception,
                                response: QuickLoginResponse?
                        ) {
                            // Only two server codes get special handling; any other business
                            // error, or a null response, just closes the page.
                            when (response?.code) {
                                "OBTAIN_FULL_PHONE_NUMBER_ERROR" -> {
                                    context.startActivity(
                                            Intent(
                                                    context,
                                                    LoginActivity::class.java
                                            )
                                                    .putExtra("login_page_from", "QuickLoginHelper")
                                    )
                                    Toast.makeText(context, response!!.message, Toast.LENGTH_LONG)
                                            .show()
                                }
                                "FAIL_ONEKEY_LOGIN_NOT_REGISTER" -> {
                                    // The not-registered case sends the mobile from the response
                                    // to RegisterFixedActivity, with isPhoneLogin "1" and
                                    // from_page "VerCodeActivity".
                                    context.startActivity(
                                            Intent(
                                                    context,
                                                    RegisterFixedActivity::class.java
                                            ).apply {
                                                putExtra("intent_phone", response!!.data?.mobile)
                                                putExtra(
                                                        "isPhoneLogin",
                                                        "1"
                                                )
                                                putExtra(
                                                        "from_page",
                                                        "VerCodeActivity"
                                                )
                                            }
                                    )
                                }
                            }

                            // Runs for every business error, after any activity started above.
                            mPhoneNumberAuthHelper?.quitLoginPage()
                        }
                    }
            )
        } else {
            mPhoneNumberAuthHelper?.quitLoginPage()
        }
    }

    /**
     * Null when BaseApp.obtain() returns null; callers then fall back to the current activity.
     */
    private val applicationContext: Context?
        get() {
            val mBaseApp = BaseApp.obtain()
            return mBaseApp?.applicationContext
        }
    /**
     * Read again on each access, so every use gets the activity currently on top rather than one
     * fixed at init.
     */
    private val context: Activity
        get() = AppManager.currentActivity()
}
