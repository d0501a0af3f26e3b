/*
 * Second registration step: collects a password and a company name for a phone number passed in
 * the intent. The submit button is enabled only while both fields look complete. A tap validates
 * them again and sends a sign-up request. On success the activity stores the phone and any
 * returned token, then opens the success screen. Leaving by the close icon or the back key first
 * asks for confirmation, then returns to LoginActivity.
 */
package com.cynolia.android.ui.login

import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.cynolia.common.view.InputView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.net.request.SignUpRequest
import com.cynolia.android.net.response.SignUpResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.MtjUtil

class RegisterFixedActivity: BaseActivity() {
    /**
     * Raw string extra, passed unchanged into the sign-up request and never parsed here.
     */
    private var isPhoneLogin: String? = null
    /**
     * Phone number from the launching intent. While it is null, a valid submit sends nothing.
     */
    private var phoneNumber: String? = null

    override fun loadView() {
        setContentView(R.layout.activity_register_fixed)
    }

    override fun initId() {
        initTitleBar("")
    }

    override fun initListener() {
        
        findViewById<TextView>(R.id.icon_close)?.setOnClickListener(this)
        findViewById<TextButton>(R.id.btn_info_submit)?.setOnClickListener(this)

        findViewById<InputView>(R.id.input_set_psd)?.apply {
            setTipText(null, getDrawable(R.mipmap.icon_psd))
        }

        findViewById<InputView>(R.id.input_set_psd)?.apply {
            // Both watchers recompute the button state from the two fields, so typing in either
            // field can enable or disable it. For example, password "abc123" (6 characters) with
            // an empty company name leaves the button unclickable. Typing one character of company
            // name makes it clickable.
            setTextWatcher(object: TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (TextUtils.isEmpty(this@RegisterFixedActivity.findViewById<InputView>(R.id.input_info)?.getInputText())
                            || s.length < 6) {
                        this@RegisterFixedActivity.findViewById<TextButton>(R.id.btn_info_submit)?.apply {
                            setBgColor(ColorUtils.getColor(R.color.color_260066ff))
                            updateDrawable()
                            isClickable = false
                        }
                    } else {
                        this@RegisterFixedActivity.findViewById<TextButton>(R.id.btn_info_submit)?.apply {
                            setBgColor(ColorUtils.getColor(R.color.blue_light))
                            updateDrawable()
                            isClickable = true
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
        }

        findViewById<InputView>(R.id.input_info)?.apply {
            // Company name is capped at 50 characters.
            setInputMaxLength(50)
        }

        findViewById<InputView>(R.id.input_info)?.apply {
            setTipText(null, getDrawable(R.mipmap.icon_company))
        }

        findViewById<InputView>(R.id.input_info)?.apply {
            setTextWatcher(object: TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (this@RegisterFixedActivity.findViewById<InputView>(R.id.input_set_psd).getInputText().length >= 6 && s.isNotEmpty()) {
                        this@RegisterFixedActivity.findViewById<TextButton>(R.id.btn_info_submit)?.apply {
                            setBgColor(ColorUtils.getColor(R.color.blue_light))
                            updateDrawable()
                            isClickable = true
                        }
                    } else {
                        this@RegisterFixedActivity.findViewById<TextButton>(R.id.btn_info_submit)?.apply {
                            setBgColor(ColorUtils.getColor(R.color.color_dae0e6))
                            updateDrawable()
                            isClickable = false
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
        }

    }

    override fun doLogic() {
        // Either extra may be absent, which leaves the matching field null.
        intent?.let {
            phoneNumber = intent.getStringExtra("intent_phone")
            isPhoneLogin = it.getStringExtra("isPhoneLogin")
        }
        // Opens the keyboard on the password field so the user can type at once.
        findViewById<InputView>(R.id.input_set_psd)?.getEditText()?.let { KeyboardUtils.showSoftInput(it) }
    }

    override fun clickEvent(view: View) {
        when(view.id) {
            R.id.icon_close -> {
                goBack()
            }
            R.id.btn_info_submit -> {
                // The watchers check only length, so format is checked here. Because &&
                // short-circuits, a bad password stops the company check and only one toast shows.
                if (checkPsdInput() && checkCompanyInfo()) {
                    KeyboardUtils.hideSoftInput(findViewById<TextButton>(R.id.btn_info_submit))
                    // Without a phone number the request is skipped with no message.
                    phoneNumber?.let {
                        requestFixedRegister(it,
                            findViewById<InputView>(R.id.input_set_psd)?.getInputText(),
                            findViewById<InputView>(R.id.input_info)?.getInputText(),
                            isPhoneLogin
                        )
                    }
                }
            }
        }
    }

    private fun goBack() {
        // Confirming finishes this screen and opens LoginActivity tagged with this screen's name.
        // Cancelling keeps the user here.
        XDialog(this)
            .setTitle("确定离开当前页面?")
            .setCancelText("取消")
            .setEnterText("确定")
            .setListener(object: DialogListener {
                override fun doEnter(view: Dialog?) {
                    finish()
                    val intent =
                        Intent(this@RegisterFixedActivity, LoginActivity::class.java).putExtra("login_page_from",
                            "RegisterFixedActivity")
                    startActivity(intent)
                }
            })
            .build()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed, so the system never finishes the activity without the
        // confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns false with a toast for an empty password or one that StringUtil.isValidPwd rejects.
     * A missing view counts as empty.
     */
    private fun checkPsdInput(): Boolean {
        var result = true
        val psd = findViewById<InputView>(R.id.input_set_psd)?.getInputText() ?: ""
        when {
            psd.isEmpty() -> {
                ToastUtils.showShort("请输入密码")
                result = false
            }

            !StringUtil.isValidPwd(psd) -> {
                ToastUtils.showShort("请输入正确格式的密码")
                result = false
            }
        }

        return result
    }

    private fun checkPasswordFormat(psd: String): Boolean {
        return psd.length in 6..16 && !StringUtil.containsCN(psd)
    }

    /**
     * A missing view and empty text both fail with the same toast.
     */
    private fun checkCompanyInfo(): Boolean {
        var result = true
        val info = findViewById<InputView>(R.id.input_info)?.getInputText()
        if (info == null || info.length <= 0) {
            ToastUtils.showShort("请输入公司名称")
            result = false
        }

        return result
    }

    private fun requestFixedRegister(phone: String, psd: String?, info: String?, isPhoneLogin: String?) {
        // The from_page extra of the launching intent goes to the request as is.
        SignUpRequest(intent.getStringExtra("from_page")).requestAsync(
            SignUpRequest.Param(
                phone,
                psd,
                info,
                isPhoneLogin
            ), object: BaseCallback<SignUpResponse>() {
                override fun onSuccess(response: SignUpResponse?, userCore: UserCore?) {
                    // The phone is saved even when no token comes back.
                    SP.save("flutter.loginPhone", phoneNumber)
                    // Disables the button so a later tap cannot resend the request after success.
                    findViewById<TextButton>(R.id.btn_info_submit)?.apply {
                        isClickable = false
                    }

                    MtjUtil.onEvent(this@RegisterFixedActivity, "000108")

                    response?.data?.let {
                        // Only a non-null sid is saved as the token and triggers
                        // LoginManager.loginSuccess. The success screen opens either way.
                        it.sid?.let {
                            SP.save("flutter.token", it)
                            LoginManager.loginSuccess(this@RegisterFixedActivity)
                        }
                    }

                    startActivity(Intent(this@RegisterFixedActivity, RegisterOKActivity::class.java))
                }
            }
        )
    }
}
