/*
 * Handles password recovery: it collects a phone number, runs an SMS send through the verification
 * page loaded in a LoginWebView, and then opens VerCodeActivity or reacts to the error code. The
 * page reports back through the androidJs interface. checkType sets verifyType, and
 * setNoTraceToken or setSlideData write into verifyParam before the request goes out. sendSms
 * picks the next step from verifyType and is called again from checkType after the waiting dialog
 * and from the "400" error path. The fields verifyType, autoExe, verifyRefreshFlag, verifyError
 * and verifyParam carry state between these callbacks. The web view is built in initListener and
 * torn down in onDestroy.
 */
package com.cynolia.android.ui.login

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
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
import com.cynolia.android.net.response.SendSmsData
import com.cynolia.android.net.response.SendSmsResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.ui.dialog.SafeSlideDialog

class ForgetPsdActivity : BaseActivity(), SafeSlideContact {

    /**
     * Filled from the "intent_phone" extra in doLogic and only used to prefill the input; the SMS
     * flows read the input's current text instead.
     */
    private var phoneNumber: String? = null
    /**
     * Taken from the "from_page" extra and passed on to VerCodeActivity only when it is non-null.
     */
    private var fromPage: String? = null

    override fun loadView() {
        setContentView(R.layout.activity_forget_psd)
    }

    override fun initId() {

    }

    override fun initListener() {
        findViewById<TextView>(R.id.icon_forget_psd_close)?.setOnClickListener(this)
        findViewById<TextButton>(R.id.btn_forget_psd_next)?.setOnClickListener(this)
        // Turns the next button on only by length: with 10 characters it is greyed out and not
        // clickable, and the 11th character makes it blue_light and clickable. The number format
        // is checked later by checkPhone.
        findViewById<InputView>(R.id.forget_psd_phone)?.setTextWatcher(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
               // A null Editable leaves the button in whatever state it already had.
               if (s == null) return
               if (s.length >= 11) {
                   findViewById<TextButton>(R.id.btn_forget_psd_next)?.setBgColor(ColorUtils.getColor(R.color.blue_light))
                   findViewById<TextButton>(R.id.btn_forget_psd_next)?.updateDrawable()
                   findViewById<TextButton>(R.id.btn_forget_psd_next)?.isClickable = true
               } else {
                   findViewById<TextButton>(R.id.btn_forget_psd_next)?.setBgColor(ColorUtils.getColor(R.color.color_260066ff))
                   findViewById<TextButton>(R.id.btn_forget_psd_next)?.updateDrawable()
                   findViewById<TextButton>(R.id.btn_forget_psd_next)?.isClickable = false
               }
            }
        })
        // The verification page starts loading here, before any tap on next, so checkType may
        // already have set verifyType by the time sendSms runs.
        initVerifyWebView()
    }

    override fun doLogic() {
        intent?.let {
            fromPage = it.getStringExtra("from_page")
            phoneNumber = it.getStringExtra("intent_phone")
            findViewById<InputView>(R.id.forget_psd_phone)?.showText = phoneNumber
        }
        findViewById<InputView>(R.id.forget_psd_phone)?.editText?.requestFocus()
    }

    override fun clickEvent(view: View) {
        when(view.id) {
            R.id.icon_forget_psd_close -> {
                finish()
            }

            R.id.btn_forget_psd_next -> {
                // The watcher only counts characters, so StringUtil.isMobile is the real format
                // check; on failure a toast is shown and nothing is sent.
                if (checkPhone()) {
                    verifyParam?.mobile = findViewById<InputView>(R.id.forget_psd_phone)?.inputText
                    // This screen sends smsType "4"; LoginActivity sends "1" for its login SMS.
                    verifyParam?.smsType = "4"
                    sendSms()
                }

            }
        }
    }

    private fun checkPhone(): Boolean {
        if (!StringUtil.isMobile(findViewById<InputView>(R.id.forget_psd_phone)?.inputText)) {
            ToastUtils.showShort("手机号码格式不正确")
            return false
        }
        return true
    }

    private var safeLoadingDialog: ViewDialog? = null
    /**
     * One parameter object is reused for every attempt. The verification callbacks write into it,
     * so values from an earlier attempt stay until they are overwritten.
     */
    var verifyParam: SendSmsRequest.Param? = SendSmsRequest.Param()
    /**
     * Set by safeLoginBuilding when sendSms ran before the page reported a type; checkType reads
     * it to hide the dialog and resend once.
     */
    private var autoExe: Boolean = false

    var mSlideDialog: SafeSlideDialog? = null
    /**
     * Stays 0 until checkType assigns it. It selects the branch in sendSms, and the "400" error
     * forces it to 2.
     */
    var verifyType: Int = 0
    /**
     * Becomes true after the first slide result, so later slide attempts call slideRefresh before
     * a new dialog opens.
     */
    var verifyRefreshFlag: Boolean = false
    /**
     * Set by onReceivedError; safeLoginBuilding then reloads the page so that checkType can still
     * fire.
     */
    private var verifyError: Boolean = false
    private var verifyFinish: Boolean = false

    /**
     * Branches on verifyType. 0 shows a waiting dialog and leaves the send to checkType. 1 asks
     * the page for a fresh token, and the send continues in setNoTraceToken. 2 opens a slide
     * dialog around the shared web view, whose result arrives in setSlideData and then slideDone.
     * 3 sends at once. Any other value does nothing.
     */
    fun sendSms(){
        when(verifyType){
            0->{
                safeLoginBuilding()
            }
            1->{
                mVerifyWeb?.noTraceRefresh()
            }
            2->{
                if(verifyRefreshFlag){
                    mVerifyWeb?.slideRefresh()
                }
                // A new SafeSlideDialog is built on each slide attempt, wrapping the same
                // mVerifyWeb instance.
                mSlideDialog = SafeSlideDialog(mVerifyWeb,this)
                showSlideDialog()
            }
            3->{
                requestSendSms(verifyParam)
            }
        }
    }


    /**
     * Shows a cancelable dialog with no dim and a Lottie animation, then arms autoExe so that the
     * delayed task in checkType closes it and repeats sendSms.
     */
    private fun safeLoginBuilding(){
        val safeBuilding = LayoutInflater.from(this).inflate(R.layout.dialog_safe_login_building,null)
        safeBuilding.findViewById<LottieAnimationView>(R.id.av_anim_safe_loading)?.playAnimation()
        safeLoadingDialog = ViewDialog(this).setDiyView(safeBuilding)
            .setBackgroundDim(0f)
            .setBackgroundColor(ColorUtils.getColor(R.color.trans_100))
            .setDialogCancelable(true)
        safeLoadingDialog?.build()
        autoExe = true
        if(verifyError){
            mVerifyWeb?.reload()
        }
    }

    /**
     * The loading indicator goes up before the async call, and onLoadEnd hides it whatever the
     * outcome. Business errors are forwarded with the response's code, message and data.
     */
    fun requestSendSms(param: SendSmsRequest.Param?){
        showLoading()
        SendSmsRequest()
            .requestAsync(
                param,
                object : BaseCallback<SendSmsResponse>() {
                    override fun onLoadEnd(isSuccess: Boolean?) {
                        hideLoading()
                    }

                    override fun onBusinessException(
                        exception: BaseCallback.Exception,
                        response: SendSmsResponse?
                    ) {
                        // If response is null, errorCode is null, so no string case matches and
                        // sendSmsFailed takes its else branch.
                        sendSmsFailed(response?.code, response?.message, response?.data)
                    }

                    override fun onSuccess(data: SendSmsResponse?, baseData: UserCore?) {
                        sendSmsSuccess(data?.data)
                    }
                })

    }

    /**
     * Opens VerCodeActivity with the phone taken from the input (not phoneNumber), leftSecond
     * under "count_down_mill" and verify_page_type 1. LOGIN_PAGE_FROM is copied from this screen's
     * own launch intent. This activity is not finished.
     */
    fun sendSmsSuccess(data: SendSmsData?) {
        ToastUtils.showShort("验证码发送成功")
        val intent = Intent(this, VerCodeActivity::class.java)
        intent.putExtra("intent_phone", findViewById<InputView>(R.id.forget_psd_phone)?.inputText)
        intent.putExtra("count_down_mill", data?.leftSecond)
        intent.putExtra("verify_page_type", 1)
        intent.putExtra(LOGIN_PAGE_FROM, this.intent?.getStringExtra(LOGIN_PAGE_FROM))
        fromPage?.let {
            intent.putExtra("from_page", it)
        }
        startActivity(intent)
    }

    /**
     * The time-and-count limit code still opens VerCodeActivity with the remaining countdown.
     * "400" switches to slide verification and dispatches again. The risk and over-limit codes and
     * "800" share one fixed toast. The blank-parameter code reloads the page. The daily maximum
     * opens a dialog that can dial the service number. Anything else, including a null code,
     * toasts errMsg.
     */
    fun sendSmsFailed(errorCode: String?, errMsg: String?,data: SendSmsData?) {
        when(errorCode){
            "PASSPORT.SMS_SEND_LITMIT_TIME_AND_NUBMER"->{
                ToastUtils.showShort(errMsg)
                val intent = Intent(this, VerCodeActivity::class.java)
                intent.putExtra("intent_phone", findViewById<InputView>(R.id.forget_psd_phone)?.inputText)
                intent.putExtra("count_down_mill", data?.leftSecond)
                intent.putExtra("verify_page_type", 1)
                fromPage?.let {
                    intent.putExtra("from_page", it)
                }
                intent.putExtra(LOGIN_PAGE_FROM, this.intent?.getStringExtra(LOGIN_PAGE_FROM)?: null)
                startActivity(intent)
            }
            "400"->{
                // The page is switched to slide mode first; verifyType then becomes 2, so the
                // following sendSms goes straight to the slide branch.
                mVerifyWeb?.noTraceToSlider()
                verifyType = 2
                sendSms()
            }

            "PASSPORT.SMS_USER_RISK_ERROR", "PASSPORT.SMS_OVER_LIMIT_ERROR","800"->{
                ToastUtils.showShort("当前操作环境存在风险，请稍后再试。")
            }
            "PASSPORT.SMS_PARAM_BLANK"->{
                ToastUtils.showShort(errMsg)
                mVerifyWeb?.reload()
            }

            "PASSPORT.SMS_SEND_LITMIT_MAX_ERROR_NUBMER_DAY"->{
                XDialog(this)
                    .setTitle(errMsg)
                    .setTitleBold(false)
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服")
                    .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(object : DialogListener{
                        override fun doEnter(dialog: Dialog?) {
                            // Hyphens are removed from SERVICE_NUMBER before it is handed to the
                            // dialler.
                            PhoneUtils.dial(VDConfig.SERVICE_NUMBER.replace("-",""))
                        }
                    })
                    .build()
            }

            else->{
                ToastUtils.showShort(errMsg)
            }
        }
    }

    private var mVerifyWeb: LoginWebView? = null
    /**
     * Builds the verification web view and registers the JS bridge under the name "androidJs". The
     * client keeps every navigation inside the same view, and the view then loads SMS_VERIFY_URL.
     */
    private fun initVerifyWebView() {
        mVerifyWeb = LoginWebView(this)
        val webInterface: LoginWebJS =
            object : LoginWebJS(this) {
                // A null type is treated as 1. After 500 ms, the dialog is hidden and sendSms runs
                // again only if autoExe is set, that is only if next was tapped while the type was
                // still 0. autoExe is cleared after that call, so each armed wait causes one
                // retry.
                override fun checkType(type: Int?) {
                    verifyType = type ?: 1
                    Handler()
                        .postDelayed(
                            {
                                if (autoExe) {
                                    safeLoadingDialog?.hideDialog()
                                    sendSms()
                                    autoExe = false
                                }
                            },
                            500
                        )
                }

                override fun setNoTraceToken(data: String?) {
                    // Null data is ignored and no request is made.
                    if (data == null) return
                    try {
                        val gson = Gson()
                        // Malformed JSON throws inside the try; the error is only logged and no
                        // SMS request is sent for that callback.
                        val trace = gson.fromJson(data, SendSmsRequest.Param::class.java)
                        verifyParam?.let {
                            it.sn = trace?.sn
                            it.snNum = trace?.snNum
                        }
                        showLoading()
                        requestSendSms(verifyParam)
                    } catch (e: Exception) {
                        LogUtils.e("ForgetPsd-NoTrace-Error: " + e.message)
                    }
                }

                override fun setSlideData(data: String?) {
                    // Copies all slide fields, including sn and snNum, then closes the slide
                    // dialog. The request itself is not sent here but from slideDone.
                    if (data == null) return
                    try {
                        val gson = Gson()
                        val slide = gson.fromJson(data, SendSmsRequest.Param::class.java)
                        verifyParam?.let {
                            it.sn = slide?.sn
                            it.st = slide?.st
                            it.sd = slide?.sd
                            it.si = slide?.si
                            it.sk = slide?.sk
                            it.ss = slide?.ss
                            it.snNum = slide?.snNum
                        }
                        mSlideDialog?.doneAndHide()
                        verifyRefreshFlag = true
                    } catch (e: Exception) {
                        LogUtils.e("ForgetPsd-Slide-Error: " + e.message)
                    }
                }
            }
        mVerifyWeb?.let { web ->
            web.visibility = View.VISIBLE
            web.addJavascriptInterface(webInterface, "androidJs")
            // Both overloads load the target URL into the same view and return true, so links
            // never leave the verification view.
            web.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    s: String?
                ): Boolean {
                    view?.loadUrl(s)
                    return true
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    view?.loadUrl(request?.url?.toString())
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    verifyFinish = true
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // Read later by safeLoginBuilding to decide whether the page needs a reload.
                    verifyError = true
                }
            }
            web.loadUrl(VDConfig.SMS_VERIFY_URL)
        }
    }

    /**
     * SafeSlideContact callback; it sends verifyParam as setSlideData last filled it.
     */
    override fun slideDone() {
        requestSendSms(verifyParam)
    }

    private fun showSlideDialog() {
        // When BaseActivity's activityStateOk is false, the dialog is not shown, so no fragment
        // transaction is attempted.
        if (!activityStateOk) return
        mSlideDialog?.show(supportFragmentManager, "SlideVerify")
    }

    /**
     * Clears history and cache, stops loading, detaches the client and destroys the web view.
     * runCatching keeps a failure in stopSync from skipping destroy. The nulled fields turn any
     * later ?. calls on them into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        webViewClearCache(mVerifyWeb)
        mVerifyWeb?.let {
            it.stopLoading()
            it.removeAllViewsInLayout()
            it.removeAllViews()
            it.webViewClient = null   // 清除WebviewClient
            runCatching {
                CookieSyncManager.getInstance()?.stopSync()   // 停止同步webview的cookie
            }
            it.destroy()
        }
        mVerifyWeb = null
        mSlideDialog = null
        safeLoadingDialog = null
    }

    private fun webViewClearCache(webView: LoginWebView?) {
        webView?.clearHistory()
        webView?.clearCache(true)
    }
}
