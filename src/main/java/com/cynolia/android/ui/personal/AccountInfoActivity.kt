/*
 * Shows the signed-in account's phone number and company authentication status, and opens the
 * password, company-authentication, logout and login screens. Login state is read from the SP keys
 * "flutter.token" and "flutter.loginPhone". Each onResume starts an asynchronous company-auth
 * request. Its callback never touches views; instead it posts a message to mHandler. The handler,
 * built in init, either fills mAuthType, mAuthInfos, mAlreadyAuth and the status label (what 400)
 * or opens the login screen (what 408). onDestroy clears mHandler so that late callbacks post
 * nothing.
 */
package com.cynolia.android.ui.personal

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.request.CompanyAuthInfoRequest
import com.cynolia.android.net.response.AuthPic
import com.cynolia.android.net.response.CompanyAuthInfoResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.login.AccountVerifyPhoneActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.android.ui.logout.LogoutActivity

class AccountInfoActivity : BaseActivity() {

    //  认证类型：1 名片认证，其他为营业执照认证
    private var mAuthType : Int? = 1
    //  每次获取的认证图片信息
    private var mAuthInfos: ArrayList<AuthPic> = ArrayList()
    /**
     * Set to true only in the 400 handler branch when traderStatus is 2.
     */
    private var mAlreadyAuth = false

    /**
     * Created in init and set to null in onDestroy; callbacks reach it only through ?. so a null
     * handler drops the result.
     */
    private var mHandler: Handler? =null

    override fun loadView() {
        setContentView(R.layout.activity_account_info)
    }

    override fun initId() {
        val left = getString(R.string.icon_app_left)
        val right = getString(R.string.icon_app_more)
        initTitleBar("账号信息", left, right)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.layout_change_psd)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_company_info)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layoutLogout)?.setOnClickListener(this)

    }

    override fun doLogic() {
        // Falls back to an empty string when no phone was saved, and the value is passed through
        // StringUtil.phoneHideCenter before display.
        val account = SP.getString("flutter.loginPhone", "")
        findViewById<TextView>(R.id.tv_account_phone).text = StringUtil.phoneHideCenter(account)
    }

    /**
     * Runs on every return to the screen, so the status label is refetched after the user comes
     * back from the auth or login pages.
     */
    override fun onResume() {
        super.onResume()
        //  获取未读消息数量
        getNoReadCount()
        //  这里请求触发.
        requestCompanyAuthInfo()
    }

    /**
     * 点击事件
     */
    override fun clickEvent(view: View) {
        when (view.id) {
            //  修改密码或重设密码.
            R.id.layout_change_psd -> {
                // The password flow opens only when a non-empty token is stored; otherwise the
                // click does nothing.
                if (!TextUtils.isEmpty(SP.getString("flutter.token", ""))) {
                    ActivityUtils.startActivity(AccountVerifyPhoneActivity::class.java)
                }
            }
            R.id.layout_company_info -> {
                // When hasLogin() is false, a runnable that opens the company-auth page is handed
                // to LoginManager, and then LoginActivity is started with login_page_from set to
                // this screen.
                if (hasLogin()) {
                    FlutterToNativeRoute.jumpCompanyAuthPage()
                } else {
                    //  非登录状态先登录
                    LoginManager.setRunnable {
                        FlutterToNativeRoute.jumpCompanyAuthPage()
                    }
                    startActivity(Intent(baseContext, LoginActivity::class.java).putExtra("login_page_from", "AccountInfoActivity"))
                }
            }
            R.id.layoutLogout -> {
                ActivityUtils.startActivity(LogoutActivity::class.java)
            }
        }
    }

    /**
     * 右侧菜单
     */
    override fun clickRight() {
        // The menu is built with whatever directMsgCount holds at the moment of the click.
        val menu = SatelliteMenuDialog(directMsgCount)
        menu.show(supportFragmentManager, "AccountInfoActivity")
    }

    //  请求企业认证信息，未登录时清除 token 并跳转登录
    private fun requestCompanyAuthInfo() {
        // The request is sent with a bare Any() as its body.
        CompanyAuthInfoRequest().requestAsync(Any(), object : BaseCallback<CompanyAuthInfoResponse>() {

            override fun onSuccess(t: CompanyAuthInfoResponse?, call: UserCore?) {
                // A null response is ignored; otherwise the whole response is carried as msg.obj
                // under what 400.
                t?.let {
                    mHandler?.apply {
                        val msg = obtainMessage()
                        //  认证信息加载完成
                        msg.what = 400
                        msg.obj = t
                        sendMessage(msg)
                    }
                }
            }
            override fun onBusinessException(exception: BaseCallback.Exception, response: CompanyAuthInfoResponse?) {
                // For code "noLogin" the stored token is cleared, which also disables the password
                // row, and what 408 is posted. Any other code only shows the response message as a
                // toast.
                if (response?.code == "noLogin") {
                    SP.save(
                        "flutter.token",
                        ""
                    )
                    mHandler?.apply {
                        val msg = obtainMessage()
                        //  需要重新登录
                        msg.what = 408
                        msg.obj = response.message
                        this.sendMessage(msg)
                    }
                } else {
                    ToastUtils.showShort(response?.message)
                }
            }
        })
    }

    /**
     * Runs at construction, so the handler uses the looper of the thread that creates the
     * activity.
     */
    init {
        mHandler = Handler {
            when (it.what) {
                 400 ->  {
                    (it.obj as? CompanyAuthInfoResponse)?.apply {
                        data?.apply {
                            //  每次重置总的
                            mAuthInfos.clear()

                            // An authType of 1 takes businessCards, and any other value, null
                            // included, takes businessLicensePic. A null list leaves mAuthInfos
                            // empty after the clear.
                            this@AccountInfoActivity.mAuthType = authType
                            if (authType == 1) {
                                businessCards?.apply {
                                    mAuthInfos.addAll(this)
                                }
                            } else {
                                businessLicensePic?.apply {
                                    mAuthInfos.addAll(this)
                                }
                            }
                            // The label gets the same login-or-jump behaviour as the company info
                            // row, and the listener is replaced on each response.
                            findViewById<TextView>(R.id.tv_company_auth_info)?.setOnClickListener {
                                if (hasLogin()) {
                                    FlutterToNativeRoute.jumpCompanyAuthPage()
                                } else {
                                    //  非登录状态先登录
                                    LoginManager.setRunnable {
                                        FlutterToNativeRoute.jumpCompanyAuthPage()
                                    }
                                    startActivity(Intent(baseContext, LoginActivity::class.java).putExtra("login_page_from", "AccountInfoActivity"))
                                }
                            }

                            if (data?.traderStatus == 2 ) {
                                this@AccountInfoActivity.mAlreadyAuth = true
                            }

                            // Example: with existBusiness true, belongPlatform 1, customerNature
                            // "466", the grey label reads "非经销商会员". With another nature,
                            // traderStatus 2 gives "已认证" and anything else gives "认证中". With
                            // belongPlatform not 1 it reads "未认证". When existBusiness is false or
                            // null, the orange "未认证, 点击认证" is shown.
                            if (data?.existBusiness == true) {
                                findViewById<TextView>(R.id.tv_company_auth_info)?.setTextColor(ContextCompat.getColor(this@AccountInfoActivity, R.color.color_999))
                                findViewById<TextView>(R.id.tv_company_auth_info)?.text = run {
                                    if (data?.belongPlatform == 1) {
                                        val traderStatus = if (customerNature == "466") {
                                            "非经销商会员"
                                        }else{
                                            if (data?.traderStatus== 2) {
                                                "已认证"
                                            } else {
                                                "认证中"
                                            }
                                        }
                                        traderStatus
                                    }else{
                                        "未认证"
                                    }
                                }
                            } else {
                                findViewById<TextView>(R.id.tv_company_auth_info)?.text = "未认证, 点击认证"
                                findViewById<TextView>(R.id.tv_company_auth_info)?.setTextColor(ContextCompat.getColor(this@AccountInfoActivity, R.color.color_ff9500))
                            }
                        }
                    }
                }
                // The message text in obj is not used here; the login screen is opened with the
                // same origin extra as the click paths.
                408 -> {
                    ActivityUtils.startActivity(
                        Intent(
                            this@AccountInfoActivity,
                            LoginActivity::class.java
                        ).putExtra("login_page_from", "AccountInfoActivity")
                    )
                }
            }
            // Returning true marks every message as handled, including unknown what codes.
            true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Later request callbacks find the handler null and post nothing.
        mHandler = null
    }

}
