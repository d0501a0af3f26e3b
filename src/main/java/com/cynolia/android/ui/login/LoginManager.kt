/*
 * Handles what has to happen across the app when a user logs in or out. It posts EventBus events,
 * sends events to Flutter through FlutterBoost, binds or unbinds the push device and topic, and
 * finishes the login-flow activities. Two one-shot callbacks are kept in this object: run and
 * cancelRun. Callers register them with setRunnable and setLoginCancel before login starts. Either
 * loginJump then runs the pending run action and clears both, whether its account request succeeds
 * or fails. A typical order is loginSuccess followed by loginJump, as the password reset screen
 * does.
 */
package com.cynolia.android.ui.login

import android.content.Context
import android.os.Handler
import com.solledex.util.SP
import com.idlefish.flutterboost.FlutterBoost
import com.cynolia.android.base.AppManager
import com.cynolia.android.base.BaseApp
import com.cynolia.android.eventbus.CartNumberChangeEvent
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.HomeRefreshEvent
import com.cynolia.android.eventbus.LoginEvent
import com.cynolia.android.jpush.AndroidPushHelper
import com.cynolia.android.net.request.AccountBaseInfoRequest
import com.cynolia.android.net.response.BaseInfoResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.MtjUtil
import com.cynolia.net.download.core.RxDownLoadCenter
import com.valvoza.shop.webcore.core.ValvoZaWeb
import org.greenrobot.eventbus.EventBus

/**
 * 登录后操作的管理类
 */
object LoginManager {

    /**
     * Pending action run once when the account info request in either loginJump finishes, on
     * success or on exception; it is set to null right after, so it never fires twice.
     */
    private var run: Runnable? = null
    /**
     * Only loginCancel runs this; loginJump also clears it, so after a finished request a later
     * loginCancel does nothing.
     */
    private var cancelRun: Runnable? = null

    /**
     * jsTYpe is passed through unchanged into LoginEvent and defaults to an empty string. The
     * no-argument Handler uses the calling thread's Looper, so this must be called on a thread
     * that has one, such as the main thread; push binding then runs 100 ms later.
     */
    fun loginSuccess(ctx: Context, jsTYpe:String="") {
        EventBus.getDefault().post(CartRefreshEvent())
        EventBus.getDefault().post(HomeRefreshEvent(true))
        EventBus.getDefault().post(LoginEvent(true,jsTYpe))
        // Uses the same Flutter event name as loginJump(loginSrc), but this map carries a "type"
        // key where that one carries "traderStatus".
        val args = HashMap<String, Any>()
        args["type"] = "d"
        FlutterBoost.instance().sendEventToFlutter("nativeEventToFlutterLogin", args)
        Handler().postDelayed({
            AndroidPushHelper.bindDeviceTokenToUserCenter() //绑定 极光id 到用户中心
            AndroidPushHelper.subscribeTopic(ctx, "allLoginUser")
        }, 100)
    }

    /**
     * Undoes loginSuccess: the cart count is reset to 0, LoginEvent carries false, push is unbound
     * and the topic unsubscribed right away with no delay, and the web layer and download center
     * are shut down.
     */
    fun logoutSuccess(ctx: Context) {
        EventBus.getDefault().post(CartNumberChangeEvent(0))
        EventBus.getDefault().post(HomeRefreshEvent(true))
        EventBus.getDefault().post(LoginEvent(false))
        AndroidPushHelper.unbindDeviceTokenToUserCenter() //解除绑定 极光id 到用户中心
        AndroidPushHelper.unSubscribeTopic(ctx, "allLoginUser")
        MtjUtil.onEvent(ctx, "000111")
        ValvoZaWeb.userLogout(ctx)
        RxDownLoadCenter.getInstance(ctx).destroy()
    }

    /**
     * Stores the company name, and the account id (0 when absent), in SP, and sets the stat userId
     * to the mobile number. It sends traderStatus to Flutter, runs the pending action, and closes
     * pages through exitLoginPageForLoginSuccess. On exception the pending action still runs, but
     * exitLoginPage closes every login page including LoginActivity.
     */
    fun loginJump(loginSrc: Int) {
        AccountBaseInfoRequest().requestAsync(Any(), object : BaseCallback<BaseInfoResponse>() {
            override fun onSuccess(response: BaseInfoResponse?, userCore: UserCore?) {
                SP.save("flutter.loginCompany", response?.data?.accountJx?.companyName)
                SP.save("account_id", response?.data?.accountJx?.accountId ?: 0)
                BaseApp.getStat().userId = response?.data?.accountJx?.mobile
                // traderStatus is sent as a string, for example 2 becomes "2"; a null userCore or
                // status sends "0".
                HashMap<String, Any>().apply {
                    put(
                        "traderStatus",
                        userCore?.traderStatus?.toString() ?: "0"
                    )
                }.run {
                    FlutterBoost.instance()
                        .sendEventToFlutter("nativeEventToFlutterLogin", this)
                }
                // The pending action runs before any page is finished; clearing both fields
                // afterwards keeps each registration one-shot.
                run?.run()
                run = null
                cancelRun = null
                exitLoginPageForLoginSuccess(loginSrc)
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                run?.run()
                run = null
                cancelRun = null
                exitLoginPage()
            }
        })
    }

    /**
     * Same request and storage as loginJump(loginSrc), but no Flutter event is sent and both
     * outcomes close every login page.
     */
    fun loginJump() {
        AccountBaseInfoRequest().requestAsync(Any(), object : BaseCallback<BaseInfoResponse>() {
            override fun onSuccess(response: BaseInfoResponse?, userCore: UserCore?) {
                SP.save("flutter.loginCompany", response?.data?.accountJx?.companyName)
                SP.save("account_id", response?.data?.accountJx?.accountId ?: 0)
                BaseApp.getStat().userId = response?.data?.accountJx?.mobile
                run?.run()
                run = null
                cancelRun = null
                exitLoginPage()
            }

            override fun onException(exception: BaseCallback.Exception, content: Any?) {
                run?.run()
                run = null
                cancelRun = null
                exitLoginPage()
            }
        })
    }

    /**
     * 关闭登录相关页面
     */
    fun exitLoginPage() {
        AppManager.finishActivity(LoginActivity::class.java)
        AppManager.finishActivity(VerCodeActivity::class.java)
        AppManager.finishActivity(RegisterFixedActivity::class.java)
        AppManager.finishActivity(RegisterOKActivity::class.java)
        AppManager.finishActivity(LoginResetPsdActivity::class.java)
        AppManager.finishActivity(ForgetPsdActivity::class.java)

    }

    /**
     * 登录成功后关闭登录相关页面，loginSrc 为 1 时同时关闭登录页
     */
    fun exitLoginPageForLoginSuccess(loginSrc: Int) {
        // With loginSrc 1 all six activities are finished, as in exitLoginPage; with any other
        // value LoginActivity stays open.
        if (loginSrc == 1) {
            AppManager.finishActivity(LoginActivity::class.java)
        }
        AppManager.finishActivity(VerCodeActivity::class.java)
        AppManager.finishActivity(RegisterFixedActivity::class.java)
        AppManager.finishActivity(RegisterOKActivity::class.java)
        AppManager.finishActivity(LoginResetPsdActivity::class.java)
        AppManager.finishActivity(ForgetPsdActivity::class.java)

    }

    /**
     * Replaces any previously registered action; passing null clears it.
     */
    fun setRunnable(run: Runnable?) {
        this.run = run
    }

    fun setLoginCancel(cancelRun: Runnable?) {
        this.cancelRun = cancelRun
    }

    /**
     * Runs and clears the cancel action, so a second call without a new registration does nothing;
     * the pending run action is left untouched.
     */
    fun loginCancel() {
        cancelRun?.run()
        cancelRun = null
    }

}
