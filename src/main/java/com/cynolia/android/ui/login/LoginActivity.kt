/*
 * Login screen with two modes chosen by LoginType: SMS code (the default) and password, switched
 * through tv_login_type. SMS mode uses the web-view verification: checkType, setNoTraceToken and
 * setSlideData arrive over the androidJs bridge and fill verifyParam, and sendSms decides from
 * verifyType when loginPresenter.requestSendSms is called. Password mode calls
 * loginPresenter.requestLogin directly, and moves to an image-code VerifyDialog when the server
 * returns those codes. Results return through the LoginContact.View methods. A sent SMS starts
 * VerCodeActivity with request code 1, and a RESULT_OK from it is passed up and finishes this
 * screen.
 */
package com.cynolia.android.ui.login

import android.app.Activity
import android.content.Intent
import android.app.Dialog
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.solledex.util.SP
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.ViewDialog
import com.solledex.widget.dialog.XDialog
import com.cynolia.common.view.InputView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.config.VDConfig
import com.cynolia.android.net.request.SendSmsRequest
import com.cynolia.android.net.response.PsdLoginData
import com.cynolia.android.net.response.SendSmsData
import com.cynolia.android.tencent.qcloud.tim.demo.login.UserInfo
import com.cynolia.android.ui.dialog.SafeSlideDialog
import com.cynolia.android.ui.dialog.VerifyDialog
import com.cynolia.android.ui.webview.X5WebViewActivity
import com.cynolia.android.util.MtjUtil

/**
 * Extra key for the calling page. This file mostly reads the same key as the literal
 * "login_page_from"; ForgetPsdActivity uses the constant.
 */
const val LOGIN_PAGE_FROM: String = "login_page_from"
/**
 * Has the same value as the "js_type" literal read in loginSuccess.
 */
const val JS_TYPE: String = "js_type"

class LoginActivity: BaseActivity(), LoginContact.View, SafeSlideContact {

    /**
     * LOGIN_VER is code login or registration, and LOGIN_PSD is password login; the mode drives
     * the labels, the visible fields and the button rule.
     */
    private enum class LoginType{
        LOGIN_VER, LOGIN_PSD
    }

    var loginPresenter: LoginPresenter? = null
    private var verifyDialog: VerifyDialog? = null
    /**
     * Set just before a login retried from the VerifyDialog and cleared on every failure path.
     * loginFailed reads it to decide whether to toast before showing the dialog again.
     */
    private var clickFromVerCode = false
    /**
     * A single request object reused across attempts; the phone, the SMS type and the verification
     * fields are written into it before each send.
     */
    var verifyParam: SendSmsRequest.Param = SendSmsRequest.Param()
    private var mVerifyWeb: LoginWebView? = null
    var mSlideDialog: SafeSlideDialog? = null
    var safeLoadingDialog: ViewDialog? = null

    private var verifyFinish = false
    private var verifyError = false
    /**
     * Armed by safeLoginBuilding; the delayed task in checkType hides the waiting dialog and calls
     * sendSms once when it sees it set.
     */
    var autoExe = false
    /**
     * Stays 0 until the page calls checkType; the "400" error forces 2.
     */
    var verifyType: Int = 0
    var verifyRefreshFlag = false//是否需要刷新滑动验证

    private var loginType = LoginType.LOGIN_VER

    override fun loadView() {
        setContentView(R.layout.activity_login)
    }

    override fun initId() {

    }

    override fun initListener() {
        findViewById<TextView>(R.id.icon_close)?.setOnClickListener(this)
        findViewById<TextButton>(R.id.btn_login)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_type)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget_psd)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_protocol)?.setOnClickListener(this)

        // In password mode, a password shorter than 6 keeps the button off whatever the phone is.
        // Otherwise 11 or more phone characters turn it on. For example, an 11-digit phone with
        // password "12345" stays off.
        findViewById<InputView>(R.id.input_phone)?.setTextWatcher(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if(loginType != LoginType.LOGIN_VER){
                    val pwdLength = findViewById<InputView>(R.id.input_psd)?.getInputText()?.length?:0
                    if(pwdLength < 6){
                        setLoginStyle(false)
                        return
                    }
                }
                if(s.length >= 11){
                    setLoginStyle(true)
                }else{
                    setLoginStyle(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<InputView>(R.id.input_psd)?.setTextWatcher(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Requires at least 11 phone characters and at least 6 password characters
                // together; adding a sixth password character next to an 11-digit phone turns the
                // button on.
                val phoneLength = findViewById<InputView>(R.id.input_phone)?.getInputText()?.length?:0
                if(phoneLength < 11 || s.length < 6){
                    setLoginStyle(false)
                }else{
                    setLoginStyle(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        initVerifyWebView()
    }

    override fun doLogic() {
        // The activity is passed as both constructor arguments. Every later presenter call goes
        // through ?., so calls made while it is null do nothing.
        loginPresenter = LoginPresenter(this,this)

        // The loginType field already holds LOGIN_VER here, so this call only sets the SMS-mode
        // labels and the button state.
        changeLoginType(LoginType.LOGIN_VER)

        // loginSuccess saves the phone under "flutter.loginPhone", so the last phone that logged
        // in is prefilled.
        val loginPhone = SP.getString("flutter.loginPhone", "")
        if(!TextUtils.isEmpty(loginPhone)){
            findViewById<InputView>(R.id.input_phone)?.setShowText(loginPhone)
        }
        findViewById<InputView>(R.id.input_phone)?.editText?.requestFocus()

        //设置协议点击打开
        var protocolSpan = SpannableString("登录代表您已同意《星禾健康服务协议》和《星禾健康隐私政策》")
        // The first bracketed title occupies characters 8 to 17 and the second 19 to 28, and the
        // end indexes 18 and 29 are exclusive. These offsets must change whenever the sentence
        // changes.
        protocolSpan.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.color_0066ff)),8,18,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolSpan.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.color_0066ff)),19,29,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolSpan.setSpan(object: ClickableSpan(){
            override fun onClick(widget: View) {
                var intent = Intent(this@LoginActivity,X5WebViewActivity::class.java)
                intent.putExtra("web_title_name","星禾健康服务协议")
                intent.putExtra("web_view_url",VDConfig.VD_SERVICE_PROTOCOL_URL)
                this@LoginActivity.startActivity(intent)
            }

            // The empty updateDrawState keeps ClickableSpan from applying its default link colour
            // and underline, so only the ForegroundColorSpan colour shows.
            override fun updateDrawState(ds: TextPaint) {

            }

        }, 8, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolSpan.setSpan(object: ClickableSpan(){
            override fun onClick(widget: View) {
                var intent = Intent(this@LoginActivity,X5WebViewActivity::class.java)
                intent.putExtra("web_title_name","星禾健康隐私政策")
                intent.putExtra("web_view_url",VDConfig.VD_PRIVACY_PROTOCOL_URL)
                this@LoginActivity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {

            }

        }, 19, 29, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        findViewById<TextView>(R.id.tv_protocol)?.apply {
            text = protocolSpan
            // ClickableSpan receives taps only with LinkMovementMethod set; the transparent
            // highlight hides the pressed background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = android.graphics.Color.TRANSPARENT
        }
    }

    /**
     * Sets the colour and then calls updateDrawable; clickability follows the same flag, so a
     * disabled button also ignores taps.
     */
    private fun setLoginStyle(isEnable: Boolean){
        findViewById<TextButton>(R.id.btn_login)?.apply {
            var clk = false
            if(isEnable) {
                setBgColor(ColorUtils.getColor(R.color.blue_light))
                clk = true
            }else {
                setBgColor(ColorUtils.getColor(R.color.color_b3d1ff))
                clk = false
            }
            updateDrawable()
            isClickable = clk
        }
    }

    /**
     * 切换登录方式
     */
    private fun changeLoginType(type: LoginType){
        // Sets the labels and visibility for the mode, then re-applies the button rules of the
        // text watchers so the button matches the new mode's inputs.
        if(type == LoginType.LOGIN_PSD){
            findViewById<TextView>(R.id.tv_login)?.text = "密码登录"
            findViewById<TextButton>(R.id.btn_login)?.text = "登录"
            findViewById<TextView>(R.id.tv_login_type)?.text = "验证码登录/注册"
            findViewById<TextView>(R.id.tv_login_tip)?.visibility = View.GONE
            findViewById<InputView>(R.id.input_psd)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_forget_psd)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_register_gift_tip)?.visibility = View.INVISIBLE
        }else{
            findViewById<TextView>(R.id.tv_login)?.text = "登录/注册"
            findViewById<TextButton>(R.id.btn_login)?.text = "获取短信验证码"
            findViewById<TextView>(R.id.tv_login_type)?.text = "密码登录"
            findViewById<TextView>(R.id.tv_login_tip)?.visibility = View.VISIBLE
            findViewById<InputView>(R.id.input_psd)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_forget_psd)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_register_gift_tip)?.visibility = View.VISIBLE
        }

        // Tests the loginType field, not the type parameter, so callers assign the field first, as
        // clickEvent does.
        if(loginType != LoginType.LOGIN_VER) {
            val pwdLength = findViewById<InputView>(R.id.input_psd)?.getInputText()?.length ?: 0
            if (pwdLength < 6) {
                setLoginStyle(false)
                return
            }
        }
        if(findViewById<InputView>(R.id.input_phone)?.getInputText()?.length?:0 >= 11){
            setLoginStyle(true)
        }else{
            setLoginStyle(false)
        }
    }

    fun hideKeyboard(view: View){
        // Hides the soft keyboard from the window of the given view.
        val inputMethodManager = (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun clickEvent(view: View) {
        when(view.id){

            R.id.icon_close ->{
                onBackPressed()
            }

            R.id.btn_login ->{
                // findViewById is used here without ?., so the layout must contain loginChBox.
                // When it is unchecked, the keyboard is hidden, a toast is shown, and no request
                // is made.
                if (!findViewById<CheckBox>(R.id.loginChBox).isChecked) {
                    val phoneInputView = findViewById<InputView>(R.id.input_phone)
                    hideKeyboard(phoneInputView)
                    ToastUtils.showShort("请阅读并勾选页面协议")
                    return
                }
                if(loginType == LoginType.LOGIN_PSD){
                    // A null presenter counts as a failed check.
                    if(loginPresenter?.checkPhoneFormat(findViewById<InputView>(R.id.input_phone)?.getInputText())?:false){
                        if(loginPresenter?.checkPasswordFormat(findViewById<InputView>(R.id.input_psd)?.getInputText()?:"")?:false){
                            //登录
                            val intent = intent
                            var pageFrom = intent.getStringExtra("login_page_from")
                            LogUtils.e("pageFrom" + pageFrom)
                            // false and "" mean a first attempt without an image code; the
                            // VerifyDialog retry passes true and the entered code.
                            loginPresenter?.requestLogin(pageFrom,findViewById<InputView>(R.id.input_phone)?.getInputText(),
                                findViewById<InputView>(R.id.input_psd)?.getInputText(),false,"")
                        }

                    }
                }else{
                    if(loginPresenter?.checkPhoneFormat(findViewById<InputView>(R.id.input_phone)?.getInputText())?:false){
                        //发送短信验证码
                        verifyParam?.mobile = findViewById<InputView>(R.id.input_phone)?.getInputText()?:""
                        // smsType "1" is the value used for login SMS; ForgetPsdActivity sends
                        // "4".
                        verifyParam?.smsType = "1"
                        sendSms()
                    }
                }
                //判断输入框是否存在，存在收起键盘，不存在无动作
                if(findViewById<InputView>(R.id.input_phone) != null){
                    // Runs after both branches, even when the format checks failed.
                    KeyboardUtils.hideSoftInput(this)
                }

            }

            R.id.tv_login_type ->{
                if(loginType == LoginType.LOGIN_PSD) {
                    loginType = LoginType.LOGIN_VER
                    // Each tap toggles the mode; the field is updated before changeLoginType reads
                    // it.
                    changeLoginType(loginType)
                }else{
                    loginType = LoginType.LOGIN_PSD
                    changeLoginType(loginType)
                }

            }

            R.id.tv_forget_psd ->{
                val intent = Intent(this,ForgetPsdActivity::class.java)
                // Passes the typed phone and the caller's page key so the recovery flow can
                // prefill and forward them.
                intent.putExtra("intent_phone",findViewById<InputView>(R.id.input_phone)?.getInputText())
                intent.putExtra("login_page_from",this.intent?.getStringExtra("login_page_from"))
                startActivity(intent)
            }

            else ->{

            }
        }
    }

    override fun onBackPressed() {
        // LoginManager.loginCancel runs before the activity closes, and icon_close goes through
        // this path too.
        LoginManager.loginCancel()
        super.onBackPressed()
    }

    /**
     * Same dispatch as in ForgetPsdActivity: 0 waits for the page through safeLoginBuilding, 1
     * asks the page for a token, 2 opens the slide dialog, and 3 sends through the presenter.
     * Other values do nothing.
     */
    fun sendSms(){
        when(verifyType){
            0 ->{//安全环境建设中

                safeLoginBuilding()
            }
            1 ->{//无感验证

                mVerifyWeb?.noTraceRefresh()
            }
            2 ->{//滑动验证
                if(verifyRefreshFlag) {
                    mVerifyWeb?.slideRefresh()
                }
                // A new dialog wraps the shared web view on each slide attempt, after slideRefresh
                // when an earlier slide result was used.
                mSlideDialog = SafeSlideDialog(mVerifyWeb, this)
                showSlideDialog()
            }
            3 -> {
                loginPresenter
                    ?.requestSendSms(verifyParam)
            }
        }
    }

    /**
     * Shows a cancelable, undimmed Lottie dialog and arms autoExe; if the page failed to load, it
     * is reloaded so that checkType can still arrive.
     */
    private fun safeLoginBuilding(){
        val safeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_safe_login_building,null)
        val av_anim_safe_loading = safeDialogView.findViewById<LottieAnimationView>(R.id.av_anim_safe_loading)
        av_anim_safe_loading?.playAnimation()
        safeLoadingDialog = ViewDialog(this).setDiyView(safeDialogView)
            .setBackgroundDim(0f)
            .setBackgroundColor(ColorUtils.getColor(R.color.trans_100)).setDialogCancelable(true).apply {
                build()
            }
        autoExe = true
        if(verifyError){
            mVerifyWeb?.reload()
        }
    }

    override fun sendSmsSuccess(data: SendSmsData?) {
        ToastUtils.showShort("验证码发送成功")
        val intent = Intent(this,VerCodeActivity::class.java)
        intent.putExtra("intent_phone",findViewById<InputView>(R.id.input_phone)?.getInputText())
        intent.putExtra("count_down_mill",data?.leftSecond)

        // intent2 is the one started. Request code 1 is matched in onActivityResult, so a
        // RESULT_OK from VerCodeActivity ends this screen.
        val intent2 = Intent(this,VerCodeActivity::class.java)
        intent2.putExtra("intent_phone",findViewById<InputView>(R.id.input_phone)?.getInputText())
        intent2.putExtra("count_down_mill",data?.leftSecond)
        intent2.putExtra("login_page_from",this.intent?.getStringExtra("login_page_from"))
        startActivityForResult(intent2,1)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only code 1 with RESULT_OK is relayed; the result data from VerCodeActivity becomes this
        // screen's result.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK,data)
            finish()
        }
    }

    override fun sendSmsFailed(errorCode: String?, errMsg: String?, data: SendSmsData?) {
        // A failure that arrives while activityStateOk is false is dropped without toasts or
        // dialogs.
        if (!activityStateOk) {
            return
        }

        // The time-and-count limit code still goes to VerCodeActivity for result. "400" switches
        // to slide verification. The blank-parameter code reloads the page. The daily maximum
        // offers to dial the service number. The risk codes and "800" share one fixed toast. A
        // null or unknown code toasts errMsg.
        when(errorCode){
            "PASSPORT.SMS_SEND_LITMIT_TIME_AND_NUBMER" ->{
                ToastUtils.showShort(errMsg)
                val intent = Intent(this,VerCodeActivity::class.java)
                intent.putExtra("intent_phone",findViewById<InputView>(R.id.input_phone)?.getInputText())
                intent.putExtra("count_down_mill",data?.leftSecond)
                intent.putExtra("login_page_from",this.intent?.getStringExtra("login_page_from"))
                startActivityForResult(intent,1)
            }
            "400" ->{
                //切换为滑动验证
                mVerifyWeb?.noTraceToSlider()
                // Set after the page is switched, so this sendSms goes straight to the slide
                // branch.
                verifyType = 2
                sendSms()
            }
            "PASSPORT.SMS_USER_RISK_ERROR" -> {
                ToastUtils.showShort("当前操作环境存在风险，请稍后再试。")
            }
            "PASSPORT.SMS_PARAM_BLANK" ->{
                ToastUtils.showShort(errMsg)
                mVerifyWeb?.reload()
            }

            "PASSPORT.SMS_SEND_LITMIT_MAX_ERROR_NUBMER_DAY" ->{
                XDialog(this).setTitle(errMsg).setTitleBold(false)
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服")
                    .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(object :DialogListener{
                        override fun doEnter(dialog: Dialog) {
                            // Hyphens are removed from SERVICE_NUMBER before dialling.
                            val phone = VDConfig.SERVICE_NUMBER.replace("-","")
                            PhoneUtils.dial(phone)
                        }
                    }).build()
            }

            "PASSPORT.SMS_OVER_LIMIT_ERROR" ->{
                ToastUtils.showShort("当前操作环境存在风险，请稍后再试。")
            }

            "800" ->{
                ToastUtils.showShort("当前操作环境存在风险，请稍后再试。")
            }
            else ->{
                ToastUtils.showShort(errMsg)
            }
        }
    }

    /**
     * Saves the phone and the returned sid under "flutter." keys, notifies LoginManager (js_type
     * defaults to ""), records an analytics event and drops the visitor identity. It then sets
     * RESULT_OK and does not call finish itself.
     */
    override fun loginSuccess(data: PsdLoginData?) {
        verifyDialog?.hide()
        SP.save("flutter.loginPhone",findViewById<InputView>(R.id.input_phone)?.getInputText())
        SP.save("flutter.token",data?.sid)
        LoginManager.loginSuccess(this,intent?.getStringExtra("js_type") ?: "")
        LoginManager.loginJump(1)
        MtjUtil.onEvent(this,"000101")

        //清除游客身份数据
        SP.deleteKey("visitor_imUser")
        // Both the stored visitor key and the in-memory token are cleared before the visitor
        // session is logged out.
        UserInfo.getInstance().token = ""
        //登出游客
        TUIKit.logout(object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                // The outcome of the visitor logout is only logged and does not affect the login
                // result.
                LogUtils.i("visitor logout success.")
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                LogUtils.i("visitor logout error.")
            }
        })

        var intent = this.intent
        // The launch intent itself is reused as the result, so the caller gets its original extras
        // plus isLogin true.
        intent?.putExtra("isLogin", true)
        setResult(Activity.RESULT_OK,intent)
    }

    /**
     * The image-code and login-limit codes open or reopen the VerifyDialog. The lock code shows a
     * dialog that switches to SMS mode. Every other code hides the dialog and toasts.
     */
    override fun loginFailed(errorCode: String?, errMsg: String?) {
        when (errorCode){
            "PASSPORT.PASSWORD_FAIL_IMAGECODE","PASSPORT.PASSWORD_FAIL_LOGIN_LIMIT" ->{
                // On the first failure the dialog alone is the feedback; the error text is toasted
                // only when the failed attempt came from the dialog.
                if(clickFromVerCode){
                    ToastUtils.showShort(errMsg)
                }
                clickFromVerCode = false
                if(verifyDialog == null){
                    // Created once and reused for later failures.
                    verifyDialog = VerifyDialog()
                }
                verifyDialog?.showVerifyDialog(this,findViewById<InputView>(R.id.input_phone)?.getInputText(),object : VerifyDialog.VerifyListener{
                    override fun doEnter(code: String?) {
                        loginPresenter?.let {
                            // Set before the retry so that another failure of the same kind toasts
                            // its message.
                            clickFromVerCode = true
                            it.requestLogin(intent?.getStringExtra("login_page_from"),
                                findViewById<InputView>(R.id.input_phone)?.getInputText(),
                                findViewById<InputView>(R.id.input_psd)?.getInputText(),true,code)
                        }
                    }
                })
            }

            "PASSPORT.PASSWORD_FAIL_LOGIN_LOCK" ->{
                verifyDialog?.hide()
                clickFromVerCode = false
                XDialog(this).setTitle(errMsg).setTitleBold(false)
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setListener(object :DialogListener{
                        override fun doEnter(dialog: Dialog) {
                            // Confirming the lock dialog moves the user to SMS-code login.
                            loginType = LoginType.LOGIN_VER
                            changeLoginType(loginType)
                        }
                    }).build()
            }

            else ->{
                verifyDialog?.hide()
                ToastUtils.showShort(errMsg)
                clickFromVerCode = false
            }
        }
    }

    override fun loadDone() {
        // The end of a presenter request hides the loading indicator.
        hideLoading()
    }

    // region ===> 滑动验证功能
    private fun initVerifyWebView() {
        // Builds the verification web view, registers the bridge as "androidJs", keeps navigation
        // inside the view and loads SMS_VERIFY_URL.
        mVerifyWeb = LoginWebView(this)
        mVerifyWeb?.apply {
            visibility = View.VISIBLE
            addJavascriptInterface(object :LoginWebJS(this@LoginActivity){
                override fun checkType(type: Int?) {
                    // A null type becomes 1. After 500 ms, only an armed autoExe hides the dialog
                    // and resends, and it is cleared after that one call.
                    verifyType = type?:1
                    Handler().postDelayed({
                        if(autoExe) {
                            safeLoadingDialog?.hideDialog()
                            sendSms()
                            autoExe = false
                        }
                        LogUtils.i("Safe-Verify-Type--> " + type)
                    },500)
                }

                override fun setNoTraceToken(data: String?) {
                    LogUtils.i("setNoTraceToken--> " + data)
                    try {
                        data?.let {
                            // Malformed JSON is caught below and only logged, so no request is
                            // sent. Null data skips the block.
                            val temp: SendSmsRequest.Param? = Gson().fromJson(data, SendSmsRequest.Param::class.java)
                            verifyParam?.apply {
                                sn = temp?.sn
                                snNum = temp?.snNum
                            }
                            showLoading()
                            loginPresenter
                                ?.requestSendSms(verifyParam)
                        }
                    }catch (e: Exception){
                        LogUtils.e("Login-NoTrace-Error: ${e.message}")
                    }
                }

                // Copies the slide fields into verifyParam and closes the slide dialog; the send
                // happens in slideDone, not here.
                override fun setSlideData(data: String?) {
                    try {
                        data?.let {
                            val temp: SendSmsRequest.Param? = Gson().fromJson(data, SendSmsRequest.Param::class.java)
                            verifyParam?.apply {
                                st = temp?.st
                                sd = temp?.sd
                                si = temp?.si
                                sk = temp?.sk
                                ss = temp?.ss
                                snNum = temp?.snNum
                            }
                            mSlideDialog?.doneAndHide()
                            verifyRefreshFlag = true
                        }
                    }catch (e: Exception){
                        LogUtils.e("Login-Slide-Error: ${e.message}")
                    }
                }

            }, "androidJs")
            webViewClient = object : WebViewClient() {
                // Both overloads reload the target URL into the same view and return true, so
                // navigation stays inside it.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    view?.loadUrl(url)
                    return true
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    view?.loadUrl(request?.url?.toString())
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    verifyFinish = true
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // Read by safeLoginBuilding to decide whether the page must be reloaded.
                    verifyError = true
                }
            }
            loadUrl(VDConfig.SMS_VERIFY_URL)
        }
    }

    override fun slideDone() {
        // SafeSlideContact callback: shows loading, then sends verifyParam as setSlideData last
        // filled it.
        showLoading()
        loginPresenter?.requestSendSms(verifyParam)
    }

    private fun showSlideDialog() {
        // Shows the slide dialog through the fragment manager under the tag "SlideVerify".
        mSlideDialog?.show(supportFragmentManager, "SlideVerify")
    }
    // endregion

    override fun onDestroy() {
        // Clears the web view's history and cache and destroys it; runCatching keeps a stopSync
        // failure from skipping destroy. The references are nulled, and LoginManager's runnable is
        // cleared with null.
        super.onDestroy()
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
        mSlideDialog = null
        safeLoadingDialog = null
        LoginManager.setRunnable(null)
    }

    private fun webViewClearCache(webView: LoginWebView?) {
        // Clears both history and the cache, with true passed to clearCache.
        webView?.clearHistory()
        webView?.clearCache(true)
    }

}
