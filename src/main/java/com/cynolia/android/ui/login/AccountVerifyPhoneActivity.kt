/*
 * Runs a phone check screen that shows the stored login phone masked, gets an SMS code sent after
 * a web-based security check, and forwards to AccountResetPsdActivity once the server accepts the
 * six-digit code. A LoginWebView loads VDConfig.SMS_VERIFY_URL and talks back through a JavaScript
 * bridge named "androidJs": checkType sets verifyType, and the token callbacks copy their fields
 * into the shared verifyParam before an SMS is requested. sendSms picks the path by verifyType: a
 * loading dialog that waits for the page, a no-trace refresh, a slide dialog, or a direct request.
 * When a code check asks for an image code, a VerifyDialog collects it and sends the check again.
 * onDestroy cancels the countdown and tears down the web view.
 */
package com.cynolia.android.ui.login

import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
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
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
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
import com.cynolia.android.ui.dialog.SafeSlideDialog
import com.cynolia.android.ui.dialog.VerifyDialog

/**
 * Screen state is kept in fields shared by click handlers, network callbacks and bridge callbacks,
 * all of which run back into sendSms or requestSendSms. This activity is passed to each
 * SafeSlideDialog as its second argument.
 */
class AccountVerifyPhoneActivity : BaseActivity(), SafeSlideContact {

    private var mVerifyWeb: LoginWebView? = null

    /**
     * 0 shows the loading dialog and waits for the page, 1 refreshes the no-trace check, 2 opens
     * the slide dialog, 3 sends at once, and any other value does nothing. checkType sets it, with
     * null becoming 1, and error "400" sets it to 2.
     */
    internal var verifyType = 0         //安全插件验证类型
    /**
     * One instance is reused for every send; mobile and smsType are set on each tap and the bridge
     * callbacks overwrite the token fields in place.
     */
    internal var verifyParam = SendSmsRequest.Param()   //验证Token
    internal var verifyRefreshFlag = false              //安全验证滑块Token获取标识
    /**
     * Set only while the loading dialog waits for a tap-triggered send; the delayed task in
     * checkType sends only when it is true and then clears it, so a type report with no pending
     * tap does not send.
     */
    internal var autoExe = false
    internal var safeLoadingDialog: ViewDialog? = null     //打开"正在验证安全风险"加载界面的对话框
    internal var mSlideDialog: SafeSlideDialog? = null
    private var phone: String? = null
    /**
     * Set by onReceivedError; the next safeLoginBuilding reloads the page so checkType can fire
     * again.
     */
    private var verifyError = false
    /**
     * Set in onPageFinished.
     */
    private var verifyFinish = false
    private var verifyDialog: VerifyDialog? = null
    private var clickFromVerCode: Boolean = false //用于图形验证码在密码弹窗回调后判断是否为点击"验证"控制
    private var mTimer: CountDownTimer? = null

    override fun loadView() {
        setContentView(R.layout.activity_account_verify_phone)
    }

    override fun initId() {
        initTitleBar("验证手机")
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_ver_code_get)?.setOnClickListener(this)
        findViewById<TextButton>(R.id.btn_verify)?.setOnClickListener(this)
        // The six-character limit matches the six-character threshold that enables the verify
        // button below.
        findViewById<InputView>(R.id.input_account_ver_code)?.setInputMaxLength(6)
        findViewById<InputView>(R.id.input_account_ver_code)?.setTipText(null, getDrawable(R.mipmap.icon_sms))
        findViewById<InputView>(R.id.input_account_ver_code)?.setTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // With the length capped at six, only a full code turns the button blue and
                // clickable; for example five digits leave it grey and ignoring taps.
                if(s.length>=6){
                    findViewById<TextButton>(R.id.btn_verify)?.setBgColor(ColorUtils.getColor(R.color.blue_light))
                    findViewById<TextButton>(R.id.btn_verify)?.updateDrawable()
                    findViewById<TextButton>(R.id.btn_verify)?.isClickable = true
                }else{
                    findViewById<TextButton>(R.id.btn_verify)?.setBgColor(ColorUtils.getColor(R.color.color_dae0e6))
                    findViewById<TextButton>(R.id.btn_verify)?.updateDrawable()
                    findViewById<TextButton>(R.id.btn_verify)?.isClickable = false
                }
            }
        })
        // Built during listener setup so the check page is already loading before the user taps
        // for a code.
        initVerifyWebView()
    }

    override fun doLogic() {
        phone = SP.getString("flutter.loginPhone", "")
        findViewById<TextView>(R.id.tv_phone)?.text = StringUtil.phoneHideCenter(phone)
    }

    override fun clickEvent(v: View) {
        when (v.id) {
            R.id.tv_ver_code_get -> {
                // A phone that fails isMobile makes the tap do nothing, with no message.
                if (StringUtil.isMobile(phone)) {
                    verifyParam?.mobile = phone
                    // The verify request below also passes "5" as its type, so both requests use
                    // the same value.
                    verifyParam?.smsType = "5"
                    sendSms()
                }
            }
            R.id.btn_verify -> {
                if (phone != null) {
                    val smsCode: String? = findViewById<InputView>(R.id.input_account_ver_code)?.inputText
                    val codeLength = smsCode?.length ?: 0
                    val verCode = ""
                    // Checked again here because clickEvent can be reached whatever the button
                    // state; the first check sends needVerCode false, which becomes "0", with an
                    // empty image code.
                    if (codeLength >= 6){
                        requestVerifySms(phone, findViewById<InputView>(R.id.input_account_ver_code)?.inputText, "5", false, verCode)
                    }
                }
            }
        }
    }

    /**
     * 短信验证码倒计时
     *
     */
    private fun startTimer(mill: Int) {
        // Seconds are turned into milliseconds with one tick per second; the label shows whole
        // seconds left by integer division, so 42500 ms shows "42". onFinish makes the label
        // tappable again and restores its text and colour.
        mTimer = object : CountDownTimer(mill * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_ver_code_get)?.isEnabled = false
                findViewById<TextView>(R.id.tv_ver_code_get)?.text = "${millisUntilFinished / 1000}"
                findViewById<TextView>(R.id.tv_ver_code_get)?.setTextColor(ContextCompat.getColor(this@AccountVerifyPhoneActivity,R.color.color_999))
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_ver_code_get)?.isEnabled = true
                findViewById<TextView>(R.id.tv_ver_code_get)?.text = "获取验证码"
                findViewById<TextView>(R.id.tv_ver_code_get)?.setTextColor(ContextCompat.getColor(this@AccountVerifyPhoneActivity,R.color.color_0a64bf))
            }
        }.start()
    }

    /**
     * 获取验证码
     */
    internal fun sendSms() {
        // Called from the get-code tap, from checkType's delayed task and again after error "400",
        // so the branch reflects the latest verifyType.
        when (verifyType) {
            0 -> {
                safeLoginBuilding()
            }
            1 -> {
                mVerifyWeb?.noTraceRefresh()
            }
            2 -> {
                if (verifyRefreshFlag) mVerifyWeb?.slideRefresh()
                // A new dialog is built on each send; when a slide token was already obtained the
                // slider is refreshed first.
                mSlideDialog = SafeSlideDialog(mVerifyWeb, this)    //已获取过滑块Token时先刷新滑块，再弹窗
                showSlideDialog()
            }
            3 -> {
                requestSendSms(verifyParam)
            }
            else -> Unit
        }
    }

    /**
     * 展示安全验证加载对话框
     */
    private fun safeLoginBuilding(){

        // The Lottie animation plays inside a dim-free, cancelable dialog until checkType's
        // delayed task hides it.
        val safeLoading = View.inflate(this, R.layout.dialog_safe_login_building, null)
        val anim = safeLoading.findViewById<LottieAnimationView>(R.id.av_anim_safe_loading)
        anim?.playAnimation()

        safeLoadingDialog =
            ViewDialog(this).setDiyView(safeLoading).setBackgroundDim(0f).setBackgroundColor(
                ColorUtils.getColor(R.color.trans_100)
            ).setDialogCancelable(true)
        safeLoadingDialog?.build()

        // Makes the next checkType report perform the send.
        autoExe = true
        // After a failed load the page is loaded again so that it reports its type anew.
        if (verifyError) {
            mVerifyWeb?.reload()
        }
    }

    /**
     * 发送验证码接口请求
     */
    internal fun requestSendSms(param: SendSmsRequest.Param?) {
        // onLoadEnd hides the loading view whether the request succeeded or not.
        showLoading()
        SendSmsRequest().requestAsync(param, object  : BaseCallback<SendSmsResponse>(){
            override fun onSuccess(
                data: SendSmsResponse?,
                core: UserCore?
            ) {
                // A missing payload is passed as null, and sendSmsSuccess then counts down 60
                // seconds.
                sendSmsSuccess(data?.data)
            }

            override fun onBusinessException(
                exception: BaseCallback.Exception,
                data: SendSmsResponse?
            ) {
                sendSmsFailed(data?.code, data?.message, data?.data)
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }
        })
    }

    /**
     * 校验验证码接口请求
     */
    private fun requestVerifySms(
        phone: String?,
        smsCode: String?,
        smsType: String?,
        needVerCode: Boolean?,
        verCode: String?
    ) {
        // needVerCode true becomes "1" and false or null becomes "0"; success and failure are
        // routed to verifySmsCodeSuccess and verifySmsCodeFailed.
        VerifySmsRequest("AccountInfoActivity").requestAsync(
            VerifySmsRequest.Param(
                phone,
                smsCode,
                smsType,
                if (needVerCode == true) "1" else "0",
                verCode
            ), object  : BaseCallback<SmsOperateResponse>(){
                override fun onSuccess(
                    data: SmsOperateResponse?,
                    core: UserCore?
                ) {
                    verifySmsCodeSuccess(data?.data)
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    data: SmsOperateResponse?
                ) {
                    verifySmsCodeFailed(data?.code, data?.message)
                }
            }
        )
    }

    /**
     * 发送短信验证码回调
     */
    private fun sendSmsSuccess(data: SendSmsData?) {
        ToastUtils.showShort("验证码发送成功")
        findViewById<LinearLayout>(R.id.send_tip)?.visibility = View.VISIBLE
        // The old code is cleared so a new countdown starts with an empty input.
        findViewById<InputView>(R.id.input_account_ver_code)?.clearInput()
        startTimer(data?.leftSecond ?: 60)
    }

    /**
     * 发送短信验证码回调失败
     */
    private fun sendSmsFailed(errorCode: String?, errMsg: String?, data: SendSmsData?) {
        when (errorCode) {
            "PASSPORT.SMS_SEND_LITMIT_TIME_AND_NUBMER" -> {
                // The server says the send limit by time and count is hit; its message is shown
                // and the countdown resumes from the server's leftSecond, or 60 if it is absent.
                ToastUtils.showShort(errMsg)
                findViewById<LinearLayout>(R.id.send_tip)?.visibility = View.VISIBLE
                startTimer(data?.leftSecond ?: 60)
            }
            "PASSPORT.SMS_OVER_LIMIT_ERROR","800" -> {
                ToastUtils.showShort("当前操作环境存在风险，请稍后再试。")
            }
            "PASSPORT.SMS_USER_RISK_ERROR" -> {
                ToastUtils.showShort("当前操作环境存在风险，请稍后再试。")
            }
            "PASSPORT.SMS_SEND_LITMIT_MAX_ERROR_NUBMER_DAY" -> {
                // The daily maximum was reached; the dialog's enter button dials
                // VDConfig.SERVICE_NUMBER with hyphens removed, so "a-b" is dialled as "ab".
                XDialog(this)
                    .setTitle(errMsg).setTitleBold(false)
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服")
                    .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(object : DialogListener {
                        override fun doEnter(v: Dialog?) {
                            PhoneUtils.dial(VDConfig.SERVICE_NUMBER.replace("-",""))
                        }
                    })
                    .build()
            }
            "PASSPORT.SMS_PARAM_BLANK" -> {
                ToastUtils.showShort(errMsg)
                // Blank parameters mean the tokens are missing, so the page is reloaded to produce
                // new ones.
                mVerifyWeb?.reload()
            }
            "400" -> {
                // Switches the page to the slider, then sendSms takes the type 2 branch and shows
                // the slide dialog.
                mVerifyWeb?.noTraceToSlider()
                verifyType = 2
                sendSms()
            }
            else -> ToastUtils.showShort(errMsg)
        }
    }

    /**
     * 校验验证码成功
     */
    private fun verifySmsCodeSuccess(data: SmsOperateData?) {
        // finish removes this screen, so Back from the reset screen does not return here.
        verifyDialog?.hide()
        val intent = Intent(this, AccountResetPsdActivity::class.java)
        intent.putExtra("intent_phone", phone)
        startActivity(intent)
        finish()
    }

    /**
     * 校验验证码失败
     */
    private fun verifySmsCodeFailed(errorCode: String?, errorMsg: String?) {
        // These codes ask for an image code. The server message is shown only when the failed
        // attempt came from the dialog's confirm, and the dialog is built once and reused.
        if (errorCode == "PASSPORT.FAIL_OUT_LIMIT_NEED_IMGCODE" || errorCode == "PASSPORT.FAIL_IMAGE_CODE") {
            if (clickFromVerCode) ToastUtils.showShort(errorMsg)
            clickFromVerCode = false
            if (verifyDialog == null)
                verifyDialog = VerifyDialog()
            verifyDialog?.showVerifyDialog(this, phone, object : VerifyDialog.VerifyListener {
                override fun doEnter(vc: String?) {
                    // Marks the resend as coming from the dialog, so needVerCode is sent as "1"
                    // together with the typed image code.
                    clickFromVerCode = true
                    requestVerifySms(phone, findViewById<InputView>(R.id.input_account_ver_code)?.inputText, "5", clickFromVerCode, vc)
                }
            })
        } else {
            // Any other error shows the message, clears the dialog flag and closes a dialog that
            // may still be open.
            ToastUtils.showShort(errorMsg)
            clickFromVerCode = false
            verifyDialog?.hide()
        }
    }

    /**
     * 设置安全验证
     */
    private fun initVerifyWebView() {
        // The bridge object overrides three callbacks; each runs when the page's script calls it
        // through "androidJs".
        mVerifyWeb = LoginWebView(this)
        val loginWebJs = object : LoginWebJS(this@AccountVerifyPhoneActivity) {
            override fun checkType(type: Int?) {
                // A null type falls back to 1.
                verifyType = type ?: 1
                //延时后再按验证类型自动发送
                Handler().postDelayed({
                    if (autoExe) {
                        safeLoadingDialog?.hideDialog()
                        sendSms()
                        autoExe = false
                    }
                }, 500)
            }

            override fun setNoTraceToken(data: String?) {
                if (data != null) {
                        try {
                            // JSON that fails to parse is logged and no SMS is requested.
                            val param = Gson().fromJson(data, SendSmsRequest.Param::class.java)
                            verifyParam?.sn = param?.sn
                            verifyParam?.snNum = param?.snNum
                            showLoading()
                            requestSendSms(verifyParam)
                        } catch (e: Exception) {
                            LogUtils.e("VerifyPhone-NoTrace-Error: ${e.message}")
                        }
                }
            }

            override fun setSlideData(data: String?) {
                if (data != null) {
                        try {
                            // Copies the sn, st, sd, si, sk, ss and snNum fields and closes the
                            // slide dialog; the send itself is left to slideDone.
                            val param = Gson().fromJson(data, SendSmsRequest.Param::class.java)
                            verifyParam?.sn = param?.sn
                            verifyParam?.st = param?.st
                            verifyParam?.sd = param?.sd
                            verifyParam?.si = param?.si
                            verifyParam?.sk = param?.sk
                            verifyParam?.ss = param?.ss
                            verifyParam?.snNum = param?.snNum
                            mSlideDialog?.doneAndHide()
                            verifyRefreshFlag = true
                        } catch (e: Exception) {
                            LogUtils.e("VerifyPhone-Slide-Error: ${e.message}")
                        }
                }
            }
        }

        mVerifyWeb?.let { verifyWeb ->
            verifyWeb.visibility = View.VISIBLE
            verifyWeb.addJavascriptInterface(loginWebJs, "androidJs")
            verifyWeb.webViewClient = object : WebViewClient() {
                // Both overloads load the requested URL in this same view and return true, so
                // links stay inside the check page.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    view?.loadUrl(url)
                    return true
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    view?.loadUrl(request?.url?.toString())
                    return true
                }

                override fun onPageFinished(p0: WebView?, p1: String?) {
                    super.onPageFinished(p0, p1)
                    verifyFinish = true
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    verifyError = true
                }
            }
            // Loading starts here; the page's reports then drive checkType and the token
            // callbacks.
            verifyWeb.loadUrl(VDConfig.SMS_VERIFY_URL)
        }

    }

    /**
     * Sends with verifyParam as it stands, which carries the slide fields copied in setSlideData.
     */
    override fun slideDone() {
        requestSendSms(verifyParam)
    }

    /**
     * 展示点击发送的滑块验证
     */
    private fun showSlideDialog() {
        mSlideDialog?.show(supportFragmentManager, "SlideVerify")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from touching views of a destroyed screen.
        mTimer?.cancel()
        mTimer = null
        mSlideDialog = null
        safeLoadingDialog = null
        // The cache is cleared before the view is destroyed, since it cannot be used after
        // destroy.
        webViewClearCache(mVerifyWeb)
        mVerifyWeb?.apply {
            stopLoading()
            removeAllViewsInLayout()
            removeAllViews()
            webViewClient = null
            // A failure in stopSync is caught so that destroy still runs.
            runCatching {
                CookieSyncManager.getInstance()?.stopSync()
            }
            destroy()
        }
        mVerifyWeb = null
    }

    /**
     * 清空WebView缓存
     */
    private fun webViewClearCache(webView: LoginWebView?) {
        webView?.clearHistory()
        // The true argument also removes cached files on disk, not only those in memory.
        webView?.clearCache(true)
    }
}
