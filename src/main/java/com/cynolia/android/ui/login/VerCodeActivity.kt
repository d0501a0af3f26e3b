/*
 * Drives the SMS-code screen used for both phone login and the forgot-password flow, and picks
 * between them by the page-type extra. Before a code is sent, a web page loaded into LoginWebView
 * decides the risk check. VerCodeWebJs writes its answer into verifyType, verifyParam and autoExe,
 * and sendSms dispatches on verifyType until requestSendSms actually sends. Entering six digits
 * enables the verify button, whose request completes login, opens the reset-password screen, or
 * falls back to registration or an image-code dialog. A CountDownTimer locks the resend label
 * between sends, and onDestroy tears down the timer, dialogs and WebView.
 */
package com.cynolia.android.ui.login

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.ViewDialog
import com.solledex.widget.dialog.XDialog
import com.cynolia.common.view.InputView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.request.SendSmsRequest
import com.cynolia.android.net.request.VerifySmsRequest
import com.cynolia.android.net.response.SendSmsData
import com.cynolia.android.net.response.SendSmsResponse
import com.cynolia.android.net.response.SmsOperateData
import com.cynolia.android.net.response.SmsOperateResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.tencent.qcloud.tim.demo.login.UserInfo
import com.cynolia.android.ui.dialog.SafeSlideDialog
import com.cynolia.android.ui.dialog.VerifyDialog
import com.cynolia.android.util.MtjUtil

class VerCodeActivity : BaseActivity(), SafeSlideContact {

    /**
     * Values of the "verify_page_type" extra; requests from the login page use smsType "1" and
     * requests from the forgot-password page use "4".
     */
    companion object {
        const val LoginPageType = 0
        const val ForgetPsdPageType = 1
    }

    /**
     * Created in initVerifyWebView, handed to SafeSlideDialog in slide mode, and destroyed and
     * nulled in onDestroy.
     */
    private var mVerifyWeb: LoginWebView? = null

    /**
     * Internal so VerCodeWebJs can close it once slide data arrives; a new dialog is created on
     * each slide-mode send.
     */
    internal var mSlideDialog: SafeSlideDialog? = null

    private var verCodePageType = LoginPageType

    private var fromPage: String? = null
    private var phoneNumber: String? = null

    /**
     * 发送短信前的验证方式
     * 0-需要进行验证
     * 1-无痕模式
     * 2-滑动模式
     * 3-不需要验证，直接发送短信
     */
    internal var verifyType = 0

    /**
     * Set by safeLoginBuilding while the loading dialog waits; VerCodeWebJs.checkType consumes it
     * once to resend with the reported type and then clears it, so later type reports do not
     * trigger a send by themselves.
     */
    internal var autoExe = false

    // 发送短信所需参数，包含验证页返回的风控参数
    internal var verifyParam = SendSmsRequest.Param()
    /**
     * Becomes true after a slide result is accepted, so the next slide-mode send refreshes the
     * slider before showing it again.
     */
    internal var verifyRefreshFlag = false

    // 图形验证码
    private var verifyDialog: VerifyDialog? = null

    // 防风控验证中
    internal var safeLoadingDialog: ViewDialog? = null

    /**
     * Holds seconds, not milliseconds, taken from the "count_down_mill" extra; zero means no
     * countdown on entry.
     */
    private var countDownMill = 0
    private var mTimer: CountDownTimer? = null

    //验证码校验加载web端
    private var verifyFinish = false
    /**
     * Set when the verification page fails to load; the next safeLoginBuilding reloads the page
     * instead of waiting on a failed one.
     */
    private var verifyError = false

    /**
     * True only while a verify request submitted from the image-code dialog is pending, so an
     * image-code error toast appears only after a submission and not on the first prompt.
     */
    private var clickFromVerCode = false

    override fun loadView() {
        setContentView(R.layout.activity_vercode)
    }

    override fun initId() {
        initTitleBar("")
    }

    override fun initListener() {
        findViewById<TextView?>(R.id.tv_ver_code_get)?.setOnClickListener(this)
        findViewById<TextButton?>(R.id.btn_verify)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.icon_vercode_close)?.setOnClickListener(this)

        // Caps entry at six characters, the same length that enables the button and that
        // checkVerCodeInput demands.
        findViewById<InputView?>(R.id.input_ver_code)?.apply {
            setInputMaxLength(6)
        }
        findViewById<InputView?>(R.id.input_ver_code)?.setTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Below six characters the button is unclickable; for example, five digits give
                // the faint color and no click, and the sixth digit switches to blue_light and
                // re-enables it.
                if (s.length >= 6) {
                    findViewById<TextButton?>(R.id.btn_verify)?.setBgColor(ColorUtils.getColor(R.color.blue_light))
                    findViewById<TextButton?>(R.id.btn_verify)?.updateDrawable()
                    findViewById<TextButton?>(R.id.btn_verify)?.isClickable = true
                } else {
                    findViewById<TextButton?>(R.id.btn_verify)?.setBgColor(
                        ColorUtils.getColor(
                            R.color.color_260066ff
                        )
                    )
                    findViewById<TextButton?>(R.id.btn_verify)?.updateDrawable()
                    findViewById<TextButton?>(R.id.btn_verify)?.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

//        初始化Web验证页面
        initVerifyWebView()
    }

    override fun doLogic() {
        intent?.apply {
            verCodePageType = getIntExtra("verify_page_type", LoginPageType)
            fromPage = getStringExtra("from_page")
            phoneNumber = getStringExtra("intent_phone")
            countDownMill = getIntExtra("count_down_mill", 0)
            // The spaced format is for display only; requests use the raw phoneNumber.
            findViewById<TextView?>(R.id.tv_ver_code_phone)?.text =
                StringUtil.phoneWithSpace(phoneNumber)
        }

        when (verCodePageType) {
            LoginPageType -> {
                findViewById<TextButton?>(R.id.btn_verify)?.text = "登录/注册"
            }
            ForgetPsdPageType -> {
                findViewById<TextButton?>(R.id.btn_verify)?.text = "下一步"
            }
        }

        // Only a nonzero value starts the countdown; otherwise the resend label is usable at once.
        if (countDownMill != 0) {
            startTimer(countDownMill)
        }

        findViewById<InputView?>(R.id.input_ver_code)?.editText?.requestFocus()
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            // Without a phone extra the click does nothing; smsType is "1" for login and "4" for
            // password reset.
            R.id.tv_ver_code_get -> {
                phoneNumber?.let {
                    verifyParam.mobile = it
                    verifyParam.smsType = if (verCodePageType == LoginPageType) "1" else "4"
                    sendSms()
                }
            }
            R.id.btn_verify -> {
                if (checkVerCodeInput()) {
                    KeyboardUtils.hideSoftInput(findViewById<InputView?>(R.id.input_ver_code))
                    // The first attempt goes without an image code (needVerCode false, empty
                    // verCode); the image-code retry is issued from verifySmsCodeFailed.
                    phoneNumber?.let {
                        if (verCodePageType == LoginPageType) {
                            requestVerifySms(
                                it,
                                findViewById<InputView?>(R.id.input_ver_code)?.inputText,
                                "1",
                                false,
                                ""
                            )
                        } else {
                            requestVerifySms(
                                it,
                                findViewById<InputView?>(R.id.input_ver_code)?.inputText,
                                "4",
                                false,
                                ""
                            )
                        }
                    }
                }
            }
            R.id.icon_vercode_close -> {
                finish()
            }
        }
    }

    /**
     * Converts seconds to milliseconds with one-second ticks. Each tick disables the label and
     * shows whole seconds left, so 42500 ms left shows "42". onFinish restores the enabled "get
     * code" label and its color.
     */
    private fun startTimer(mill: Int) {
        mTimer =
            object : CountDownTimer(mill.toLong() * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView?>(R.id.tv_ver_code_get)?.isEnabled = false
                    findViewById<TextView?>(R.id.tv_ver_code_get)?.text =
                        (millisUntilFinished / 1000).toString() + ""
                    findViewById<TextView?>(R.id.tv_ver_code_get)?.setTextColor(
                        ContextCompat.getColor(
                            this@VerCodeActivity,
                            R.color.color_999
                        )
                    )
                }

                override fun onFinish() {
                    findViewById<TextView?>(R.id.tv_ver_code_get)?.isEnabled = true
                    findViewById<TextView?>(R.id.tv_ver_code_get)?.text = "获取验证码"
                    findViewById<TextView?>(R.id.tv_ver_code_get)?.setTextColor(
                        ContextCompat.getColor(
                            this@VerCodeActivity,
                            R.color.color_0a64bf
                        )
                    )
                }
            }
        mTimer?.start()
    }

    /**
     * A missing view or text counts as zero characters, so it fails and shows a toast just like a
     * short code.
     */
    private fun checkVerCodeInput(): Boolean {
        val count = findViewById<InputView?>(R.id.input_ver_code)?.inputText?.count() ?: 0
        if (count < 6) {
            ToastUtils.showShort("请输入正确的验证码")
            return false
        } else {
            return true
        }
    }

    /**
     * needVerCode maps to "1" only when it is true, so both null and false send "0". The
     * "login_page_from" extra is passed to the request unchanged. Success goes to
     * verifySmsCodeSuccess and business errors go to verifySmsCodeFailed.
     */
    private fun requestVerifySms(
        phone: String?,
        smsCode: String?,
        smsType: String,
        needVerCode: Boolean?,
        verCode: String?
    ) {
        VerifySmsRequest(intent?.getStringExtra("login_page_from")).requestAsync(
            param = VerifySmsRequest.Param(
                phone, smsCode, smsType, if (needVerCode == true) "1" else "0", verCode
            ), callback = object : BaseCallback<SmsOperateResponse>() {
                override fun onSuccess(response: SmsOperateResponse?, userCore: UserCore?) {
                    verifySmsCodeSuccess(response?.data)
                }

                override fun onBusinessException(
                    exception: Exception,
                    response: SmsOperateResponse?
                ) {
                    verifySmsCodeFailed(response?.code, response?.message)
                }
            })
    }

    /**
     * Hides any image-code dialog first. For login, it stores the phone and the returned sid under
     * flutter.* keys and then hands off to LoginManager. Any other page type opens
     * LoginResetPsdActivity with the phone.
     */
    private fun verifySmsCodeSuccess(data: SmsOperateData?) {
        verifyDialog?.hide()
        when (verCodePageType) {
            LoginPageType -> {
                SP.save("flutter.loginPhone", phoneNumber)
                SP.save("flutter.token", data?.sid)
                LoginManager.loginSuccess(this)
                LoginManager.loginJump(2)

                MtjUtil.onEvent(this, "000102")

                // The phone login replaces the visitor identity: the stored visitor IM user and
                // token are cleared and TUIKit is logged out, and the logout result is only
                // logged.
                SP.deleteKey("visitor_imUser")
                UserInfo.getInstance().token = ""
                TUIKit.logout(VisitorLogoutCallback())

                //返回登录结果
                intent?.putExtra("isLogin", true)
                // The caller receives this activity's own intent with isLogin set to true.
                setResult(RESULT_OK, intent)
            }
            else -> {
                val intent = Intent(this, LoginResetPsdActivity::class.java)
                intent.putExtra("intent_phone", phoneNumber)
                startActivity(intent)
            }
        }
    }

    /**
     * Both not-registered codes lead to registration: the login page goes straight to
     * RegisterFixedActivity, and password reset asks first through a dialog. Image-code codes show
     * the VerifyDialog, and every other code toasts the message and resets clickFromVerCode.
     */
    private fun verifySmsCodeFailed(errorCode: String?, errorMsg: String?) {
        when (errorCode) {
            "PASSPORT.PASSPORT_FAIL_NOT_REGISTER", "PASSPORT.FAIL_CODE_LOGIN_NOT_REGISTER" -> {
                verifyDialog?.hide()
                clickFromVerCode = false
                when (verCodePageType) {
                    LoginPageType -> {
                        val intent = Intent(this, RegisterFixedActivity::class.java)
                        intent.putExtra("intent_phone", phoneNumber)
                            .putExtra("from_page", "VerCodeActivity")
                        startActivity(intent)
                    }
                    else -> {
                        XDialog(this).setTitle("该手机号尚未注册，是否前往注册?")
                            .setCancelText("取消")
                            .setEnterText("去注册")
                            .setListener(object : DialogListener {
                                override fun doEnter(dialog: Dialog?) {
                                    val intent =
                                        Intent(this@VerCodeActivity, RegisterFixedActivity::class.java)
                                    intent.putExtra("intent_phone", phoneNumber)
                                    startActivity(intent)
                                }
                            }).build()
                    }
                }
            }
            "PASSPORT.FAIL_OUT_LIMIT_NEED_IMGCODE", "PASSPORT.FAIL_IMAGE_CODE" -> {
                //判断验证次数过多 弹出图形验证码框
                if (clickFromVerCode) {
                    ToastUtils.showShort(errorMsg)
                }
                clickFromVerCode = false

                // The dialog is created once and reused, so repeated image-code errors show the
                // same instance again.
                if (verifyDialog == null) {
                    verifyDialog = VerifyDialog()
                }
                // The SMS code is read from the input when the image code is submitted, not when
                // the dialog opened, and the retry sends needVerCode true with the typed image
                // code.
                verifyDialog?.showVerifyDialog(this, phoneNumber, object : VerifyDialog.VerifyListener {
                        override fun doEnter(code: String?) {
                            clickFromVerCode = true
                            requestVerifySms(
                                phoneNumber,
                                findViewById<InputView?>(R.id.input_ver_code)?.inputText,
                                if (verCodePageType == LoginPageType) "1" else "4",
                                true,
                                code
                            )
                        }
                    })
            }
            else -> {
                ToastUtils.showShort(errorMsg)
                verifyDialog?.hide()
                clickFromVerCode = false
            }
        }
    }

    /**
     * Each mode reaches requestSendSms by a different path. Mode 0 waits for the page to report a
     * type, 1 asks the page for a no-trace token that returns through setNoTraceToken, 2 shows the
     * slide dialog that ends in slideDone, and 3 sends at once. Any other value does nothing.
     */
    internal fun sendSms() {
        when (verifyType) {
            0 -> {
                safeLoginBuilding()
            }
            1 -> {
                mVerifyWeb?.noTraceRefresh()
            }
            2 -> {
                // After a previous slide result, the slider is refreshed before a new dialog shows
                // it.
                if (verifyRefreshFlag) {
                    mVerifyWeb?.slideRefresh()
                }
                mSlideDialog = SafeSlideDialog(mVerifyWeb, this)
                showSlideDialog()
            }
            3 -> {
                requestSendSms(verifyParam)
            }
        }
    }

    /**
     * Shows a cancelable, undimmed loading dialog with a Lottie animation while the page reports
     * the verification type; autoExe lets VerCodeWebJs.checkType resume the send. A page that
     * failed to load earlier is reloaded so that a new type report can arrive.
     */
    private fun safeLoginBuilding() {
        val dialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_safe_login_building, null)
        dialogView.findViewById<LottieAnimationView>(R.id.av_anim_safe_loading)?.playAnimation()
        safeLoadingDialog = ViewDialog(this).setDiyView(dialogView)
            .setBackgroundDim(0f)
            .setBackgroundColor(ColorUtils.getColor(R.color.trans_100))
            .setDialogCancelable(true)
        safeLoadingDialog?.build()

        autoExe = true
        if (verifyError) {
            mVerifyWeb?.reload()
        }
    }

    /**
     * onLoadEnd hides the loading indicator whether the request succeeds or fails.
     */
    internal fun requestSendSms(verifyParam: SendSmsRequest.Param) {
        showLoading()
        SendSmsRequest().requestAsync(
            param = verifyParam,
            callback = object : BaseCallback<SendSmsResponse>() {
                override fun onSuccess(response: SendSmsResponse?, userCore: UserCore?) {
                    sendSmsSuccess(response?.data)
                }

                override fun onBusinessException(
                    exception: Exception,
                    response: SendSmsResponse?
                ) {
                    sendSmsFailed(response?.code, response?.message, response?.data)
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    hideLoading()
                }
            })
    }

    /**
     * Runs only when the response carries data. A missing leftSecond falls back to 60 seconds, and
     * the input is cleared for the new code.
     */
    private fun sendSmsSuccess(data: SendSmsData?) {
        data?.apply {
            ToastUtils.showShort("验证码发送成功")
            startTimer(leftSecond ?: 60)
            findViewById<InputView?>(R.id.input_ver_code)?.clearInput()
        }
    }

    /**
     * Code "400" tells the page to move from no-trace to slider, switches to slide mode and
     * re-enters sendSms at once. The send-limit code restarts the countdown with the server's
     * leftSecond, or 60 if it is missing. The blank-parameter code reloads the page. Risk codes
     * show a fixed message, and every other code shows the server message.
     */
    private fun sendSmsFailed(errorCode: String?, errMsg: String?, data: SendSmsData?) {
        when (errorCode) {
            "800", "PASSPORT.SMS_USER_RISK_ERROR", "PASSPORT.SMS_OVER_LIMIT_ERROR" -> {
                //短信风控
                ToastUtils.showShort("当前操作环境存在风险，请稍后再试。")
            }
            "400" -> {
                //滑动验证
                mVerifyWeb?.noTraceToSlider()
                verifyType = 2
                sendSms()
            }
            "PASSPORT.SMS_SEND_LITMIT_TIME_AND_NUBMER" -> { //发送短信受限
                ToastUtils.showShort(errMsg)
                startTimer(data?.leftSecond ?: 60)
            }
            "PASSPORT.SMS_PARAM_BLANK" -> { //缺少参数
                ToastUtils.showShort(errMsg)
                mVerifyWeb?.reload()
            }
            else -> {
                ToastUtils.showShort(errMsg)
            }
        }
    }

    /**
     * The page calls into VerCodeWebJs under the name "androidJs". Both URL overrides load the
     * target into the same WebView and return true, so navigation stays in this view.
     * onReceivedError records the failure for safeLoginBuilding.
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initVerifyWebView() {
        mVerifyWeb = LoginWebView(this)
        val loginClient = VerCodeWebJs(this)
        mVerifyWeb?.apply {
            visibility = View.VISIBLE
            addJavascriptInterface(loginClient, "androidJs")
            webViewClient = object: WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    view?.loadUrl(url)
                    return true
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    view?.apply {
                        val url = request?.url?.toString()
                        loadUrl(url)
                    }
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    verifyFinish = true
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    verifyError = true
                }
            }
            loadUrl(VDConfig.SMS_VERIFY_URL)
        }
    }

    /**
     * SafeSlideContact callback: the send uses verifyParam, which setSlideData fills with the
     * slide fields.
     */
    override fun slideDone() {
        requestSendSms(verifyParam)
    }

    /**
     * 展示滑动对话框
     *
     */
    private fun showSlideDialog() {
        mSlideDialog?.show(supportFragmentManager, "SlideVerify")
    }

    /**
     * Cancels the timer so that no tick updates views after destruction, then clears the WebView
     * cache, stops loading, detaches the client and destroys the WebView. runCatching keeps an
     * exception from stopSync from skipping destroy().
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer?.cancel()
        mTimer = null
        mSlideDialog = null
        safeLoadingDialog = null

        webViewClearCache(mVerifyWeb)
        mVerifyWeb?.apply {
            stopLoading()
            removeAllViewsInLayout()
            removeAllViews()
            webViewClient = null
            runCatching {
                CookieSyncManager.getInstance()?.stopSync()
            }
            destroy()
        }
        mVerifyWeb = null
    }

    /**
     * Passing true clears the disk cache as well as the memory cache.
     */
    private fun webViewClearCache(webView: LoginWebView?) {
        webView?.clearHistory()
        webView?.clearCache(true)
    }
}
